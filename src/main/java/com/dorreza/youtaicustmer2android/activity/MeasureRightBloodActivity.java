/*
 * Right-hand measuring screen: BaseActivity's container holding MeasuerRightBloodFragment, with no
 * "hand" extra set, unlike the left-hand host.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MeasuerRightBloodFragment;

/**
 * Hosts MeasuerRightBloodFragment in main_activity_layout with the measure_right_blood options menu.
 */
public class MeasureRightBloodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate must run first, since it sets the layout holding main_activity_layout.
		addFrag(new MeasuerRightBloodFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.measure_right_blood, menu);
		// True lets the measure_right_blood menu appear.
		return true;
	}
}
