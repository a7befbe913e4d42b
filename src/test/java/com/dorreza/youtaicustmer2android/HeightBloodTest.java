/*
 * Checks the blood-pressure limits that the app derives from a height, entered either on tab 2 of
 * the main screen or on the patient's own height screen. ask() types a height and taps the button,
 * and it returns the intent the screen started, or null. The tests then build the result activity
 * from that intent and read its four limits with limits(). The last test sends the monitor's
 * connection broadcasts and checks the shared flags in AbConstant and BaseApplication after the
 * height screen handles them.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureHeightBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureHeightBloodUpActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.global.AbConstant;

/** Blood-pressure range for a height: tab 2 for anyone, and my own thresholds from my height. */
public class HeightBloodTest extends AppTestCase {

	/** Tab 2 of a new MainActivity. */
	private static MainActivity tab2() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new main screen starts on tab 0, so tab 2 is tapped every time.
		tapTab(main, 2);
		return main;
	}

	/** Types the height, taps the button and returns the activity started, or null. */
	private static Intent ask(Activity a, int field, int button, String height) {
		type(a, field, height);
		click(a, button);
		// Only a started activity is returned, so a rejected height yields null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits until the result screen shows the limits, and returns them: systolic top, low, diastolic top, low. */
	private static String[] limits(MeasureHeightBloodUpActivity up) {
		// Waits on the diastolic low field before reading all four fields.
		waitFor(() -> !text(up, R.id.tv_shuzhanmin_measureheiup).isEmpty());
		return new String[] { text(up, R.id.tv_shousuomax_measureheiup), text(up, R.id.tv_shousuomin_measureheiup),
				text(up, R.id.tv_shuzhanmax_measureheiup), text(up, R.id.tv_shuzhanmin_measureheiup) };
	}

	@Test
	public void rangeForAHeightFromTab2() {
		logIn("13800138000", "123456");
		MainActivity main = tab2();
		assertTrue(shown(main, R.id.edt_height_checkedblood));
		Intent up = ask(main, R.id.edt_height_checkedblood, R.id.btn_startmeasure_heightfrg, "170");
		// Tab 2 passes the height as a string extra and marks the request OTHER.
		assertEquals("170", up.getStringExtra("heightValue"));
		assertEquals("OTHER", up.getStringExtra("HEIGHT_BLOODPRESSURE_TYPE"));
		String[] limits = limits(Robolectric.buildActivity(MeasureHeightBloodUpActivity.class, up).setup().get());
		// For 170 the result is a systolic range of 124 to 94 and a diastolic range of 78 to 58.
		assertEquals("124,94,78,58", String.join(",", limits));
	}

	@Test
	public void heightsOutsideTheRangeOrEmptyOpenNothingAndTheResultNeedsLogin() {
		MainActivity main = tab2();
		// An empty height starts nothing and only shows a toast.
		assertNull(ask(main, R.id.edt_height_checkedblood, R.id.btn_startmeasure_heightfrg, ""));
		assertEquals("请输入身高", ShadowToast.getTextOfLatestToast());
		// 99 and 221 are each rejected with a warning dialog, and confirming the dialog clears the
		// field. 220 is accepted below.
		for (String height : new String[] { "99", "221" }) {
			assertNull(ask(main, R.id.edt_height_checkedblood, R.id.btn_startmeasure_heightfrg, height));
			Dialog warning = ShadowDialog.getLatestDialog();
			assertTrue(warning.isShowing());
			tapInDialog("确定");
			assertFalse(warning.isShowing());
			assertEquals("", text(main, R.id.edt_height_checkedblood));
		}
		Intent up = ask(main, R.id.edt_height_checkedblood, R.id.btn_startmeasure_heightfrg, "220");
		MeasureHeightBloodUpActivity result = Robolectric.buildActivity(MeasureHeightBloodUpActivity.class, up).setup().get();
		// Without a login, the result screen shows a toast and opens login instead of the limits.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		next(result, LoginActivity.class);
	}

	@Test
	public void myThresholdsFromMyHeight() {
		logIn("13800138000", "123456");
		Application app = RuntimeEnvironment.getApplication();
		Intent open = new Intent(app, MeasureHeightBloodActivity.class);
		// The height screen must be declared in the manifest for this explicit intent to resolve.
		assertNotNull(app.getPackageManager().resolveActivity(open, 0));
		MeasureHeightBloodActivity screen = Robolectric.buildActivity(MeasureHeightBloodActivity.class, open).setup().get();
		assertEquals("查身高血压", text(screen, R.id.activity_title));
		// Empty and non-numeric input both get the same zero-height toast.
		for (String bad : new String[] { "", "abc" }) {
			assertNull(ask(screen, R.id.edt_height_measurehei, R.id.btn_startmeasure_height, bad));
			assertEquals("身高不能为0,填写正确的身高", ShadowToast.getTextOfLatestToast());
		}
		Intent up = ask(screen, R.id.edt_height_measurehei, R.id.btn_startmeasure_height, "180");
		// This screen marks the request PATIENT.
		assertEquals("PATIENT", up.getStringExtra("HEIGHT_BLOODPRESSURE_TYPE"));
		assertEquals("126,96,80,60", String.join(",", limits(Robolectric.buildActivity(MeasureHeightBloodUpActivity.class, up).setup().get())));
		// For a PATIENT request at 180, the limits 126/96 and 80/60 are shown and also kept in the
		// AbConstant fields.
		assertEquals("126,96,80,60", String.join(",", AbConstant.heightSystolicToplimit, AbConstant.heightSystolicLowerlimit,
				AbConstant.heightDiastolicToplimit, AbConstant.heightDiastolicLowerlimit));
	}

	@Test
	public void monitorConnectAndDisconnectLeaveTheHeightScreenUnpaired() {
		MeasureHeightBloodActivity screen = Robolectric.buildActivity(MeasureHeightBloodActivity.class).setup().get();
		for (String action : new String[] { "CONNECTED", "DISCONNECTED" }) {
			// Each broadcast starts from the paired state, with shiFouPei set to 3.
			AbConstant.isPeiDui = true;
			AbConstant.shiFouPei = 3;
			screen.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_" + action));
			// Idling the main looper delivers the broadcast to the screen's receiver before the
			// checks run.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(AbConstant.isPeiDui);
			// After either action, pairing is off and shiFouPei is 2; only the connect action
			// leaves monitorConnected true.
			assertEquals(2, AbConstant.shiFouPei);
			assertEquals(action.equals("CONNECTED"), BaseApplication.monitorConnected);
		}
	}
}
