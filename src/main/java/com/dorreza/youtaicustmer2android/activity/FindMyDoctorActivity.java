/*
 * Screen hosting a FindMyDoctorFragment: onCreate runs the base setup, then addFag creates the
 * fragment and adds it through the base addFrag into R.id.main_activity_layout.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.FindMyDoctorFragment;

public class FindMyDoctorActivity extends BaseActivity {
	/**
	 * Holds the fragment created in addFag.
	 */
	FindMyDoctorFragment findMyDoctorFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	private void addFag() {
		findMyDoctorFragment = new FindMyDoctorFragment();
		super.addFrag(findMyDoctorFragment, R.id.main_activity_layout);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.find_my_doctor, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; other items go to the base handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
