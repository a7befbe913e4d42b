/*
 * Screen built on BaseActivity's title-less container, filled with MianFeiGuoQiFragment once the
 * base layout is set.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MianFeiGuoQiFragment;

/**
 * Hosts MianFeiGuoQiFragment in main_activity_layout with the mian_fei_guo_qi options menu.
 */
public class MianFeiGuoQiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on super.onCreate having set the layout that holds main_activity_layout.
		addFrag(new MianFeiGuoQiFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mian_fei_guo_qi, menu);
		// True makes the mian_fei_guo_qi menu appear.
		return true;
	}
}
