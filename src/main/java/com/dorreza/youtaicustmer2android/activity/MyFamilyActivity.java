/*
 * Screen built on BaseActivity's title-less container, filled with MyFamilyFragment once the base
 * layout is set.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MyFamilyFragment;

/**
 * Hosts MyFamilyFragment in main_activity_layout with the my_family options menu.
 */
public class MyFamilyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate must come first, because it sets main_activity_layout.
		addFrag(new MyFamilyFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_family, menu);
		// True lets the inflated my_family menu appear.
		return true;
	}
}
