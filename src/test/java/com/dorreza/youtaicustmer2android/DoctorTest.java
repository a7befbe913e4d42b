package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

/** The exclusive-doctor tab, ask a doctor, the assistant, free period over, balance low (J24, J25, J27, J30, J31). */
public class DoctorTest extends AppTestCase {

	/** A patient of the test's own with doctor 1 (王建国) and no free days left. */
	static Backend.Patient patient(String mobile, Integer doctorId, double balance) {
		Backend.Patient p = backend.addPatient(mobile, "123456");
		p.doctorId = doctorId;
		p.freeUntil = 0;
		p.accountBalance = balance;
		return p;
	}

	static MainActivity main(String mobile) {
		logIn(mobile, "123456");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Logs in and taps the exclusive-doctor tab. */
	private static MainActivity tab(String mobile) {
		MainActivity main = main(mobile);
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		return main;
	}

	/** Waits until from starts an activity, then opens it as next does. */
	static <T extends Activity> T opened(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	static void assertStarted(Activity from, Class<?> expected) {
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Waits for a dialog showing text; taps its button label unless null. */
	static void dialog(String text, String label) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !find(ShadowDialog.getLatestDialog(), text).isEmpty());
		if (label != null) {
			find(ShadowDialog.getLatestDialog(), label).get(0).performClick();
		}
	}

	private static ArrayList<View> find(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	@Test
	public void exclusiveDoctorTabOpensChatWithDoctor() {
		patient("13907000001", 1, 0).freeUntil = System.currentTimeMillis() + 86400000L;
		MainActivity main = tab("13907000001");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chat = shadowOf(main).peekNextStartedActivity();
		assertEquals("13700000001", chat.getStringExtra("phone"));
		assertEquals("http://www.clinic.example/app/upload/doctor/doctor.png", chat.getStringExtra("photo"));
		assertEquals("type", chat.getStringExtra("type"));
		assertEquals("王建国医生", text(next(main, ChatOnlineActivity.class), R.id.activity_title));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exclusiveDoctorTabOffersToFindADoctorOrToRegister() {
		patient("13907000002", null, 50);
		MainActivity main = tab("13907000002");
		dialog("您还没有专属医生哦，快去添加吧", "确定");
		assertStarted(main, FindMyDoctorActivity.class);

		Backend.Patient gone = patient("13907000003", 1, 50);
		logIn("13907000003", "123456");
		gone.id = -1;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		dialog("请注册后再进行操作", null);
	}

	@Test
	public void balanceTooLowOffersRecharge() {
		patient("13907000004", 1, 0);
		YuEBuZuActivity low = opened(tab("13907000004"), YuEBuZuActivity.class);
		click(low, R.id.btn_chongzhi_yuebuzu);
		assertStarted(low, MyQianBaoChongZhiActivity.class);
	}

	@Test
	public void freePeriodOverShowsMessageThenChatsForAFee() {
		Backend.Patient p = patient("13907000005", 1, 50);
		MianFeiGuoQiActivity over = opened(tab("13907000005"), MianFeiGuoQiActivity.class);
		assertEquals("您的免费期已过，每次咨询收费5.0元", text(over, R.id.tv_content_mianfeiguoqi));
		click(over, R.id.btn_chongzhi_mianfeiguoqi);
		assertStarted(over, MyQianBaoChongZhiActivity.class);
		click(over, R.id.btn_xiacizaishuo_mianfeiguoqi);
		Intent chat = shadowOf(over).peekNextStartedActivity();
		assertEquals("http://www.clinic.example/app/upload/doctor/doctor.png", chat.getStringExtra("photo"));
		assertEquals("王建国医生", text(next(over, ChatOnlineActivity.class), R.id.activity_title));
		waitFor(() -> p.accountBalance == 45);

		Intent later = new Intent(RuntimeEnvironment.getApplication(), MianFeiGuoQiActivity.class).putExtra("flag", "0");
		over = Robolectric.buildActivity(MianFeiGuoQiActivity.class, later).setup().get();
		click(over, R.id.btn_xiacizaishuo_mianfeiguoqi);
		assertTrue(over.isFinishing());
	}

	@Test
	public void askADoctorConsultsFindsOrCallsTheAssistant() {
		patient("13907000006", 1, 0);
		MainActivity main = main("13907000006");
		click(main, R.id.view_wendoctor_home);
		WenDoctorActivity ask = next(main, WenDoctorActivity.class);
		click(ask, R.id.layout_zixundoctor_wendoctor);
		opened(ask, YuEBuZuActivity.class);
		click(ask, R.id.layout_finddoctor_wendoctor);
		assertStarted(ask, FindMyDoctorActivity.class);
		click(ask, R.id.layout_lianxidoctorhelper_wendoctor);
		assertEquals("13600000000", text(opened(ask, ChatOnlineActivity.class), R.id.activity_title));
	}

	@Test
	public void consultMyDoctorScreenIsRegisteredAndItsRechargeIsNotOpenYet() throws Exception {
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
				new ComponentName(RuntimeEnvironment.getApplication(), ZiXunMyDoctorActivity.class), 0));
		ZiXunMyDoctorActivity screen = Robolectric.buildActivity(ZiXunMyDoctorActivity.class).setup().get();
		click(screen, R.id.tv_chongzhi_zixunmydoctor);
		assertEquals("此功能尚未开发", ShadowToast.getTextOfLatestToast());
	}
}
