/*
 * Blood-history screen built on BaseActivity's title-less container, which the MyHistoryBlood
 * fragment fills.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.MyHistoryBlood;

/**
 * Hosts MyHistoryBlood in main_activity_layout with the my_history_blood options menu.
 */
public class MyHistoryBloodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the container's content, so a recreated activity shows only this new fragment.
		addFrag(new MyHistoryBlood(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_history_blood, menu);
		// Returning true shows the my_history_blood menu.
		return true;
	}
}
