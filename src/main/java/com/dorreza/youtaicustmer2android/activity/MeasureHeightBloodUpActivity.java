/*
 * Screen built on BaseActivity's title-less container, filled with MeasuerHeightBloodUpFragment
 * after the base layout exists.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MeasuerHeightBloodUpFragment;

/**
 * Hosts MeasuerHeightBloodUpFragment in main_activity_layout with the measure_height_blood_up options menu.
 */
public class MeasureHeightBloodUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate must come first, because it sets the layout that holds
		// main_activity_layout.
		addFrag(new MeasuerHeightBloodUpFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.measure_height_blood_up, menu);
		// True makes the measure_height_blood_up menu appear.
		return true;
	}
}
