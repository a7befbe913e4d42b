/*
 * Login screen: BaseActivity's container holding a login fragment, with a menu that handles no
 * item.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.LoginFragment;

/**
 * Hosts LoginFragment in main_activity_layout with the login options menu.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The container exists only after super.onCreate has set the base layout.
		addFrag(new LoginFragment(), R.id.main_activity_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		// Returning true shows the login menu.
		return true;
	}
}
