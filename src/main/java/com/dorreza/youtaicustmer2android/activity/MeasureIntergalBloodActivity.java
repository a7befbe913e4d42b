/*
 * Screen built on BaseActivity's title-less container, which MeasuerIntergalBloodFragment fills
 * after the base layout exists.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MeasuerIntergalBloodFragment;

/**
 * Hosts MeasuerIntergalBloodFragment in main_activity_layout with the measure_intergal_blood options menu.
 */
public class MeasureIntergalBloodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on super.onCreate having set the layout holding main_activity_layout.
		addFrag(new MeasuerIntergalBloodFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.measure_intergal_blood, menu);
		// True makes the measure_intergal_blood menu appear.
		return true;
	}
}
