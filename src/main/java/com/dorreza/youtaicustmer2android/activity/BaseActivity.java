package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.util.AppManager;

/**
 * Base of the host activities: a screen without a window title whose only view is the container
 * main_activity_layout, kept in AppManager while it lives.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_main_layout);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Puts fragment in containerId; a recreated activity passes a new one, which takes the place of
	 * the restored one.
	 */
	protected void addFrag(Fragment fragment, int containerId) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
