/*
 * Screen that shows an AboutWeFragment: onCreate runs the base setup, then addFag builds the
 * fragment and passes it to BaseActivity.addFrag with R.id.main_activity_layout as the container.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.AboutWeFragment;

public class AboutWeActivity extends BaseActivity {

	private AboutWeFragment aboutWeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about_we, menu);
		return true;
	}

	private void addFag() {
		aboutWeFragment = new AboutWeFragment();
		this.addFrag(aboutWeFragment, R.id.main_activity_layout);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no further action; any other item goes to the base
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
