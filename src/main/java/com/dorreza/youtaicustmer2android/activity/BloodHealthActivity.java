/*
 * Screen hosting a BloodHealthFragment, which addFag creates once the base onCreate has run and
 * places through the base addFrag into R.id.main_activity_layout; its options menu comes from
 * R.menu.blood_health.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.BloodHealthFragment;

public class BloodHealthActivity extends BaseActivity {

	private BloodHealthFragment bloodHealthFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	private void addFag() {
		bloodHealthFragment = new BloodHealthFragment();
		super.addFrag(bloodHealthFragment, R.id.main_activity_layout);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.blood_health, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Settings clicks are consumed with no action; other items fall back to the base handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
