/*
 * Screen built on BaseActivity's title-less container, which MeasuerRightBloodUpFragment fills
 * after the base layout exists.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MeasuerRightBloodUpFragment;

/**
 * Hosts MeasuerRightBloodUpFragment in main_activity_layout with the measure_right_blood_up options menu.
 */
public class MeasureRightBloodUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the container's content, so only this new fragment remains after a recreation.
		addFrag(new MeasuerRightBloodUpFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.measure_right_blood_up, menu);
		// Returning true shows the inflated measure_right_blood_up menu.
		return true;
	}
}
