/*
 * Screen built on BaseActivity's title-less container, which MyBingLiFragment fills after the base
 * layout exists.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MyBingLiFragment;

/**
 * Hosts MyBingLiFragment in main_activity_layout with the my_bing_li options menu.
 */
public class MyBingLiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment on every create replaces any restored one.
		addFrag(new MyBingLiFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_bing_li, menu);
		// Returning true shows the my_bing_li menu.
		return true;
	}
}
