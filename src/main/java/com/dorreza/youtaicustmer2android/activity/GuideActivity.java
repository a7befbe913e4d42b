/*
 * Screen hosting a GuideFragment; the private addFrag() takes no parameters, so the call inside it
 * reaches the base addFrag(fragment, container) with R.id.main_activity_layout.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.GuideFragment;

public class GuideActivity extends BaseActivity {
	private GuideFragment guideFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrag();
	}

	private void addFrag() {
		guideFragment = new GuideFragment();
		super.addFrag(guideFragment, R.id.main_activity_layout);

	}

}
