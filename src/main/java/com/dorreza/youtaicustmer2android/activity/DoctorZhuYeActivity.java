/*
 * Screen hosting a DoctorZhuYeFragment, which addFag creates after the base onCreate and places
 * through the base addFrag into R.id.main_activity_layout.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.DoctorZhuYeFragment;

public class DoctorZhuYeActivity extends BaseActivity {

	private DoctorZhuYeFragment doctorZhuYeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	private void addFag() {
		doctorZhuYeFragment = new DoctorZhuYeFragment();
		super.addFrag(doctorZhuYeFragment, R.id.main_activity_layout);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the R.menu.doctor_zhu_ye items show.
		getMenuInflater().inflate(R.menu.doctor_zhu_ye, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Settings clicks end here with no action; others fall through to the base handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
