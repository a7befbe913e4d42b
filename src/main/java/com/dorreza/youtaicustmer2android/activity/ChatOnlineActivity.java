/*
 * Screen hosting a ChatOnlineFragment in R.id.main_activity_layout, added by addFrag after the
 * base onCreate.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.ChatOnlineFragment;

public class ChatOnlineActivity extends BaseActivity {

	private ChatOnlineFragment chatOnlineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A non-null bundle means re-creation, and the "type" extra is then dropped from the
		// intent before any setup runs, so anything reading it from this intent afterwards finds
		// it absent.
		if (savedInstanceState != null) {
			// re-created (the phone turned): the consultation was charged when the chat opened
			getIntent().removeExtra("type");
		}
		super.onCreate(savedInstanceState);
		addFrag();
	}

	private void addFrag() {
		chatOnlineFragment = new ChatOnlineFragment();
		super.addFrag(chatOnlineFragment, R.id.main_activity_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
