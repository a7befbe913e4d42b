/*
 * Screen hosting a BuyXueYaJiFragment: onCreate runs the base setup, then addFag creates the
 * fragment and adds it through the base addFrag into R.id.main_activity_layout.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.BuyXueYaJiFragment;

public class BuyXueYaJiActivity extends BaseActivity {

	private BuyXueYaJiFragment buyXueYaJiFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	private void addFag() {
		buyXueYaJiFragment = new BuyXueYaJiFragment();
		super.addFrag(buyXueYaJiFragment, R.id.main_activity_layout);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu from R.menu.buy_xue_ya_ji be shown.
		getMenuInflater().inflate(R.menu.buy_xue_ya_ji, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is swallowed here with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
