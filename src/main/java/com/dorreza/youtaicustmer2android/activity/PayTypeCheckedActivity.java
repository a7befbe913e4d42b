package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.PayTypeCheckFragment;

/**
 * Hosts PayTypeCheckFragment in main_activity_layout with the pay_type_checked options menu.
 */
public class PayTypeCheckedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFrag(new PayTypeCheckFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pay_type_checked, menu);
		return true;
	}
}
