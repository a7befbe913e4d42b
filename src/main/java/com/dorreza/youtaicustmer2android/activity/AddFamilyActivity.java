/*
 * Screen hosting an AddFamliyFragment: after the base onCreate, addFag creates the fragment and
 * hands it to the base addFrag for the R.id.main_activity_layout container, and the options menu
 * is inflated from R.menu.add_family.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.AddFamliyFragment;

public class AddFamilyActivity extends BaseActivity {

	private AddFamliyFragment addFamliyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	private void addFag() {
		addFamliyFragment = new AddFamliyFragment();
		super.addFrag(addFamliyFragment, R.id.main_activity_layout);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_family, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Returning true here consumes the settings click without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
