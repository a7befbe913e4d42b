/*
 * Screen hosting a JinRiYongYaoFragment: after the base onCreate, addFag builds the fragment and
 * adds it through the base addFrag into R.id.main_activity_layout, with an options menu from
 * R.menu.jin_ri_yong_yao.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.JinRiYongYaoFragment;

public class JinRiYongYaoActivity extends BaseActivity {

	private JinRiYongYaoFragment jinRiYongYaoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFag();
	}

	private void addFag() {
		jinRiYongYaoFragment = new JinRiYongYaoFragment();
		super.addFrag(jinRiYongYaoFragment, R.id.main_activity_layout);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.jin_ri_yong_yao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; others go to the base handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
