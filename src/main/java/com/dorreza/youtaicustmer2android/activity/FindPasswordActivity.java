/*
 * Screen hosting a FindPasswordFragment, which addFrg creates after the base onCreate and hands to
 * the base addFrag for R.id.main_activity_layout; it has no options menu.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.FindPasswordFragment;

public class FindPasswordActivity extends BaseActivity {

	private FindPasswordFragment findPasswordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrg();
	}

	private void addFrg() {
		findPasswordFragment = new FindPasswordFragment();
		super.addFrag(findPasswordFragment, R.id.main_activity_layout);
	}

}
