/*
 * Help screen built on BaseActivity's title-less container, which the help fragment fills.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.HelpFragment;

/**
 * Hosts HelpFragment in main_activity_layout with the help options menu.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate must run first, since it sets the layout that holds main_activity_layout.
		addFrag(new HelpFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help, menu);
		// True lets the inflated help menu appear.
		return true;
	}
}
