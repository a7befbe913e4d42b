/*
 * Screen built on BaseActivity's title-less container, filled with MyIntergalBloodFragment after
 * the base layout exists.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MyIntergalBloodFragment;

/**
 * Hosts MyIntergalBloodFragment in main_activity_layout with the my_intergal_blood options menu.
 */
public class MyIntergalBloodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on super.onCreate having set the layout holding main_activity_layout.
		addFrag(new MyIntergalBloodFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_intergal_blood, menu);
		// True makes the my_intergal_blood menu appear; no item is handled here.
		return true;
	}
}
