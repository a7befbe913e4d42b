/*
 * Screen hosting a DoctorGeRenZiLiaoFragment: after the base onCreate, addFag builds the fragment
 * and passes it to the base addFrag with R.id.main_activity_layout as container, and the options
 * menu comes from R.menu.doctor_ge_ren_zi_liao.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.DoctorGeRenZiLiaoFragment;

public class DoctorGeRenZiLiaoActivity extends BaseActivity {

	private DoctorGeRenZiLiaoFragment doctorGeRenZiLiaoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	private void addFag() {
		doctorGeRenZiLiaoFragment = new DoctorGeRenZiLiaoFragment();
		super.addFrag(doctorGeRenZiLiaoFragment, R.id.main_activity_layout);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.doctor_ge_ren_zi_liao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; every other item goes to the base handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
