/*
 * Screen built on BaseActivity's title-less container, which MyJianYiFragment fills once the base
 * layout is set.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MyJianYiFragment;

/**
 * Hosts MyJianYiFragment in main_activity_layout with the my_jian_yi options menu.
 */
public class MyJianYiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh fragment on each create replaces any restored one.
		addFrag(new MyJianYiFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_jian_yi, menu);
		// Returning true shows the my_jian_yi menu.
		return true;
	}
}
