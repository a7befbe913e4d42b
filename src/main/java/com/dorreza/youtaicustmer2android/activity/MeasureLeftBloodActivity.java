package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MeasuerRightBloodFragment;

/**
 * Measures the left hand with the right-hand screens: hosts MeasuerRightBloodFragment and marks
 * the hand with the intent extra "hand" = "LEFT", which that fragment passes on to the up screen.
 */
public class MeasureLeftBloodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("hand", "LEFT");
		super.onCreate(savedInstanceState);
		addFrag(new MeasuerRightBloodFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.measure_left_blood, menu);
		return true;
	}
}
