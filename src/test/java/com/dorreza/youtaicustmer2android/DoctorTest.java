/*
 * Checks where the exclusive-doctor tab, the ask-a-doctor screen and the fee screens lead for
 * patients in different states. Each test adds its own paying patient, with a doctor or none, a
 * balance and free days over unless extended, and then logs in. It then follows the activity the
 * app starts, or the dialog or toast it shows, and inspects intent extras and titles. The fee test
 * reads the balance straight from the backend's patient object.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.activity.FindMyDoctorActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.MianFeiGuoQiActivity;
import com.dorreza.youtaicustmer2android.activity.MyQianBaoChongZhiActivity;
import com.dorreza.youtaicustmer2android.activity.WenDoctorActivity;
import com.dorreza.youtaicustmer2android.activity.YuEBuZuActivity;
import com.dorreza.youtaicustmer2android.activity.ZiXunMyDoctorActivity;

/** The exclusive-doctor tab, ask a doctor, the assistant, free period over, balance low. */
public class DoctorTest extends AppTestCase {

	/**
	 * Logs in, then builds a new MainActivity for the logged-in patient.
	 */
	private static MainActivity main(String mobile) {
		logIn(mobile, "123456");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Logs in and taps the exclusive-doctor tab. */
	private static MainActivity tab(String mobile) {
		MainActivity main = main(mobile);
		tapTab(main, 1);
		return main;
	}

	@Test
	public void exclusiveDoctorTabOpensChatWithDoctor() {
		// Extending freeUntil by 86,400,000 ms (one day) keeps the patient in the free period, so
		// the tab opens the chat with no toast.
		payingPatient("13907000001", 1, 0).freeUntil = System.currentTimeMillis() + 86400000L;
		Intent chat = started(tab("13907000001"), ChatOnlineActivity.class);
		assertEquals("13700000001", chat.getStringExtra("phone"));
		assertEquals("http://www.clinic.example/app/upload/doctor/doctor.png", chat.getStringExtra("photo"));
		assertEquals("type", chat.getStringExtra("type"));
		assertEquals("王建国医生", text(Robolectric.buildActivity(ChatOnlineActivity.class, chat).setup().get(), R.id.activity_title));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exclusiveDoctorTabOffersToFindADoctorOrToRegister() {
		// With no doctor, the tab shows a dialog; confirming it starts the doctor search.
		payingPatient("13907000002", null, 50);
		MainActivity main = tab("13907000002");
		inDialog("您还没有专属医生哦，快去添加吧");
		tapInDialog("确定");
		started(main, FindMyDoctorActivity.class);

		Backend.Patient gone = payingPatient("13907000003", 1, 50);
		logIn("13907000003", "123456");
		// The patient logs in first; only then does the backend's copy get id -1, so the next tab
		// tap asks the user to register.
		gone.id = -1;
		tapTab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
		inDialog("请注册后再进行操作");
	}

	@Test
	public void balanceTooLowOffersRecharge() {
		// Balance 0 with free days over sends the tab to the low-balance screen, whose button
		// opens recharge.
		payingPatient("13907000004", 1, 0);
		YuEBuZuActivity low = next(tab("13907000004"), YuEBuZuActivity.class);
		click(low, R.id.btn_chongzhi_yuebuzu);
		started(low, MyQianBaoChongZhiActivity.class);
	}

	@Test
	public void freePeriodOverShowsMessageThenChatsForAFeeOnce() throws InterruptedException {
		Backend.Patient p = payingPatient("13907000005", 1, 50);
		MianFeiGuoQiActivity over = next(tab("13907000005"), MianFeiGuoQiActivity.class);
		// Balance 50 with free days over shows the free-period-over screen stating a fee of 5.0
		// per consultation.
		assertEquals("您的免费期已过，每次咨询收费5.0元", text(over, R.id.tv_content_mianfeiguoqi));
		click(over, R.id.btn_chongzhi_mianfeiguoqi);
		started(over, MyQianBaoChongZhiActivity.class);
		click(over, R.id.btn_xiacizaishuo_mianfeiguoqi);
		Intent intent = started(over, ChatOnlineActivity.class);
		assertEquals("http://www.clinic.example/app/upload/doctor/doctor.png", intent.getStringExtra("photo"));
		ActivityController<ChatOnlineActivity> chat = Robolectric.buildActivity(ChatOnlineActivity.class, intent).setup();
		assertEquals("王建国医生", text(chat.get(), R.id.activity_title));
		// Choosing "later" opens a paid chat, and the fee must come off once, taking 50 to 45.
		waitFor(() -> p.accountBalance == 45);
		// Recreating the chat and letting every pending answer land must not charge again, so the
		// balance stays 45.
		chat.recreate();
		quiet();
		assertEquals(45, p.accountBalance, 0);

		// Opened with flag "0", the same "later" button just finishes the screen.
		Intent later = new Intent(RuntimeEnvironment.getApplication(), MianFeiGuoQiActivity.class).putExtra("flag", "0");
		over = Robolectric.buildActivity(MianFeiGuoQiActivity.class, later).setup().get();
		click(over, R.id.btn_xiacizaishuo_mianfeiguoqi);
		assertTrue(over.isFinishing());
	}

	@Test
	public void askADoctorConsultsFindsOrCallsTheAssistant() {
		// With free days over and balance 0, consulting also leads to the low-balance screen,
		// while contacting the assistant opens a chat titled with the assistant's mobile.
		payingPatient("13907000006", 1, 0);
		MainActivity main = main("13907000006");
		click(main, R.id.view_wendoctor_home);
		WenDoctorActivity ask = next(main, WenDoctorActivity.class);
		click(ask, R.id.layout_zixundoctor_wendoctor);
		next(ask, YuEBuZuActivity.class);
		click(ask, R.id.layout_finddoctor_wendoctor);
		started(ask, FindMyDoctorActivity.class);
		click(ask, R.id.layout_lianxidoctorhelper_wendoctor);
		assertEquals("13600000000", text(next(ask, ChatOnlineActivity.class), R.id.activity_title));
	}

	@Test
	public void consultMyDoctorScreenIsRegisteredAndItsRechargeIsNotOpenYet() throws Exception {
		// The screen must be declared in the manifest; its recharge link only toasts that the
		// feature is not built yet.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
				new ComponentName(RuntimeEnvironment.getApplication(), ZiXunMyDoctorActivity.class), 0));
		ZiXunMyDoctorActivity screen = Robolectric.buildActivity(ZiXunMyDoctorActivity.class).setup().get();
		click(screen, R.id.tv_chongzhi_zixunmydoctor);
		assertEquals("此功能尚未开发", ShadowToast.getTextOfLatestToast());
	}
}
