/*
 * Checks the settings screen and the payment-type screen against the backend's answers. The
 * version check follows the backend's versionCode, and the do-not-disturb box must survive
 * reopening. Switching to monthly payment takes the fee from the balance, and rechargeType refuses
 * a low balance and a running month. A family member finds the payment row disabled and the
 * password row refused, and the about page shows its texts. Tests that change shared backend state
 * undo it in finally, because one Backend instance serves the whole run.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend.Patient;

import com.dorreza.youtaicustmer2android.activity.AboutWeActivity;
import com.dorreza.youtaicustmer2android.activity.PayTypeCheckedActivity;
import com.dorreza.youtaicustmer2android.activity.SettingActivity;

/** The settings screen: version check, do-not-disturb, payment type, about us, rows refused or disabled. */
public class SettingTest extends AppTestCase {

	@Test
	public void checkForNewVersion() {
		SettingActivity settings = openSettings(openMine("13800138000"));
		click(settings, R.id.layout_jianchagenxin_setting);
		inDialog("当前已是最新版本");

		// With versionCode 2 the app is expected to offer an update. The finally block sets it
		// back to 1 so that other tests see the current version again.
		backend.setVersionCode("2");
		try {
			click(settings, R.id.layout_jianchagenxin_setting);
			inDialog("版本描述：初始版本");
			tapInDialog("马上更新");
			Intent download = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://www.health-app.example/app/download/patient.apk", download.getDataString());
		} finally {
			backend.setVersionCode("1");
		}
	}

	@Test
	public void doNotDisturbIsShownAgainAfterReopening() {
		logIn("13800138000", "123456");
		// The loop turns the box on and then off again. Each pass first asserts the opposite of
		// the value it sets, so the box has to start unchecked.
		for (boolean on : new boolean[] { true, false }) {
			SettingActivity settings = openSettings(openMine());
			CheckBox box = settings.findViewById(R.id.check_cb_msg);
			assertEquals(!on, box.isChecked());
			box.performClick();
			settings.finish();
			// A freshly opened settings screen must show the value that was just clicked, so the
			// setting outlives the activity.
			assertEquals(on, ((CheckBox) openSettings(openMine()).findViewById(R.id.check_cb_msg)).isChecked());
		}
	}

	@Test
	public void choosePaymentType() {
		Patient patient = payingPatient("13904000030", null, 50);
		SettingActivity settings = openSettings(openMine(patient.mobile));
		click(settings, R.id.layout_paytype_setting);
		PayTypeCheckedActivity pay = next(settings, PayTypeCheckedActivity.class);
		waitFor(() -> text(pay, R.id.radioOnce).equals("单次购买（每次5元）"));
		assertEquals("包月（每月30元）", text(pay, R.id.radioMonth));
		click(pay, R.id.radioMonth);
		click(pay, R.id.bt_pay);
		inDialog("设置成功");
		tapInDialog("确定");
		assertTrue(pay.isFinishing());
		assertEquals(2, patient.paymentTypeCode);
		// After paying, 50 less the monthly fee of 30 that the screen shows leaves 20.
		assertEquals(20, patient.accountBalance, 0);
	}

	@Test
	public void paymentTypeRefusesLowBalanceAndRunningMonth() {
		// With a balance of 0, monthly payment is refused because 0 is below the monthly fee.
		Patient patient = payingPatient("13904000031", null, 0);
		logIn(patient.mobile, "123456");
		PayTypeCheckedActivity pay = Robolectric.buildActivity(PayTypeCheckedActivity.class).setup().get();
		waitFor(() -> shown(pay, R.id.bt_pay));
		click(pay, R.id.radioMonth);
		pay("您的账户余额不足30元", pay);
		// A monthlyUntil far in the future makes the month running. rechargeType then refuses type
		// 2 with 4054 and type 1 with 4055, before any balance check.
		patient.monthlyUntil = Long.MAX_VALUE;
		pay("您本月的包月还没过期", pay);
		click(pay, R.id.radioOnce);
		pay("您已经选择了包月", pay);
		assertFalse(pay.isFinishing());
		// Every attempt was refused, so the code is still 1, the Patient default.
		assertEquals(1, patient.paymentTypeCode);
	}

	@Test
	public void familyMemberIsRefusedAndPayTypeIsDisabledDuringFreeDays() {
		// Logs in through the family-member option with a number that is expected to be a relation
		// of a seeded patient.
		logIn("13900000000", "123456", R.id.rdb_homer_login);
		SettingActivity settings = openSettings(openMine());
		assertFalse(settings.findViewById(R.id.layout_paytype_setting).isEnabled());
		// 0xFF999999 is opaque grey, the text colour expected on the disabled row.
		assertEquals(0xFF999999, ((TextView) settings.findViewById(R.id.tv_paytype)).getCurrentTextColor());
		click(settings, R.id.layout_pwdsetting_setting);
		inDialog("您是亲人不能使用此功能");
		// The refusal must not start the password screen.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void aboutUs() {
		SettingActivity settings = openSettings(openMine("13800138000"));
		click(settings, R.id.layout_aboutmy_setting);
		AboutWeActivity about = next(settings, AboutWeActivity.class);
		assertEquals("血压患者端", text(about, R.id.title_text));
		assertEquals("版本 1.0", text(about, R.id.content_text));
		assertEquals("关于我们", text(about, R.id.activity_title));
		click(about, R.id.activity_back);
		assertTrue(about.isFinishing());
	}

	/** Pays and waits for the message, then closes it. */
	private static void pay(String message, PayTypeCheckedActivity pay) {
		// Each message dialog is closed with 确定, so that the next attempt starts from a clear
		// screen.
		click(pay, R.id.bt_pay);
		inDialog(message);
		tapInDialog("确定");
	}
}
