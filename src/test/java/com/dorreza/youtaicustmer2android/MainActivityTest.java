/*
 * Starts MainActivity from the package's launch intent and checks that it shows four tabs with the
 * home tab selected. While logged out, tapping tab 1 or tab 3 opens login and leaves the home tab
 * selected and shown.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;

/** The start: MainActivity as the launcher, its tab bar and home tab; logged-out tabs open login. */
public class MainActivityTest extends AppTestCase {

	@Test
	public void launcherShowsHomeTabAndLoggedOutTabsOpenLogin() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_widget);
		assertTrue(tabs.getChildCount() == 4 && tabs.getChildAt(0).isSelected());
		assertTrue(shown(main, R.id.view_liangxueya_home));

		// Tab 2 is not checked here because it opens without a login.
		for (int tab : new int[] { 1, 3 }) {
			tapTab(main, tab);
			next(main, LoginActivity.class);
			assertFalse(tabs.getChildAt(tab).isSelected());
			assertTrue(tabs.getChildAt(0).isSelected() && shown(main, R.id.view_liangxueya_home));
		}
	}
}
