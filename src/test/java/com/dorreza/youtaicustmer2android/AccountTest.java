/*
 * Drives the account screens end to end on Robolectric. Each test builds the activities the app
 * would open, types into their fields and taps views. It then runs the main looper until a toast,
 * a finishing screen or a saved user shows the outcome. Tests that only log in reuse the existing
 * 13800138000/123456 account. Tests that register or change a password add a mobile of their own.
 * Started activities are checked by class before they are built, as the system would build them.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.dorreza.youtaicustmer2android.activity.FindPasswordActivity;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.PwdSettingActivity;
import com.dorreza.youtaicustmer2android.activity.RegisterActivity;
import com.dorreza.youtaicustmer2android.activity.SettingActivity;
import com.dorreza.youtaicustmer2android.activity.ZhiQingActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.service.RegisterCodeTimerService;

/** Log in, stay logged in, register, reset and change the password, log out. */
public class AccountTest extends AppTestCase {

	@Test
	public void logInFromMineTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Tab 3 is the mine tab; with nobody logged in, tapping it must start LoginActivity, which
		// next waits for and builds.
		View mineTab = tapTab(main, 3);
		LoginActivity login = next(main, LoginActivity.class);
		// RadioGroup returns -1 when no button is checked, so the identity choice has no default.
		assertEquals(-1, ((RadioGroup) login.findViewById(R.id.rdg_shenfen_login)).getCheckedRadioButtonId());
		attemptLogIn(login, "13800138000", "123456", R.id.rdb_benren_login);
		// The login reply arrives on the main looper, so the test polls until the screen finishes
		// instead of asserting right after the tap.
		waitFor(login::isFinishing);

		// The saved user, the in-memory customer and the stored phone, password and type must all
		// agree after login; the self identity chosen above is stored as type 1.
		assertEquals(1001, UserDao.getInstance(main).getUser().getUserId());
		assertEquals("张三", BaseApplication.getCustmer().getName());
		assertEquals("13800138000/123456/1", BaseApplication.getCustmerPhone() + "/"
				+ BaseApplication.getCustmerPwd() + "/" + BaseApplication.getCustmerType());
		// After a pause and resume, tapping the mine tab again must select it and show the
		// settings row rather than start another login.
		controller.pause().resume();
		tapTab(main, 3);
		assertTrue(mineTab.isSelected() && shown(main, R.id.layout_setting_mine));
	}

	@Test
	public void logInRefusesInvalidUnknownMobileAndWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each case is mobile, password, expected toast: a ten-digit mobile fails the format
		// check, an unregistered mobile is unknown, and the right mobile with a wrong password is
		// refused.
		String[][] cases = { { "1380013800", "123456", "请填写正确的手机号码" },
				{ "13904000099", "123456", "不存在该用户,请注册" }, { "13800138000", "654321", "密码错误" } };
		for (String[] c : cases) {
			attemptLogIn(login, c[0], c[1], R.id.rdb_benren_login);
			waitForToast(c[2]);
		}
		// After all three refusals the screen is still open and no user has been saved.
		assertFalse(login.isFinishing());
		assertNull(UserDao.getInstance(login).getUser());
	}

	@Test
	public void newMainActivityLogsInByItself() {
		logIn("13800138000", "123456");
		// Clearing only the in-memory customer leaves the saved user, so the new MainActivity has
		// to bring the customer back on its own.
		BaseApplication.setCustmer(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> BaseApplication.getCustmer() != null);
		assertEquals(1001, BaseApplication.getCustmer().getId().intValue());
		assertFalse(backend.cleartext.contains("patientLogin"));
	}

	@Test
	public void loginAndPasswordChangeLeftBeforeTheirRepliesStillComplete() {
		String mobile = "13904000022";
		backend.addPatient(mobile, "111111");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(login.get(), R.id.edt_phonenum_login, mobile);
		type(login.get(), R.id.edt_pwd_login, "111111");
		click(login.get(), R.id.rdb_benren_login);
		// The login is sent and the activity destroyed at once, before its reply can arrive; the
		// test still requires the user to be saved afterwards.
		login.get().findViewById(R.id.btn_login_login).performClick();
		login.pause().stop().destroy();
		waitFor(() -> UserDao.getInstance(login.get()).getUser() != null);

		ActivityController<PwdSettingActivity> pwd = Robolectric.buildActivity(PwdSettingActivity.class).setup();
		type(pwd.get(), R.id.edt_oldpwd_pwdset, "111111");
		type(pwd.get(), R.id.edt_newpwd_pwdset, "222222");
		type(pwd.get(), R.id.edt_newpwdagain_pwdset, "222222");
		pwd.get().findViewById(R.id.btn_updatepwd_pwdset).performClick();
		// Same for the password change: the screen is gone before the reply, yet the success
		// toast, the start of LoginActivity and the new backend password must all still follow.
		pwd.pause().stop().destroy();
		waitForToast("修改密码成功");
		next(pwd.get(), LoginActivity.class);
		assertEquals("222222", backend.patient(mobile).password);
	}

	@Test
	public void registerWithSmsCode() {
		ActivityController<RegisterActivity> controller = open(Robolectric.buildActivity(LoginActivity.class).setup(),
				R.id.mine_register_tv, RegisterActivity.class);
		RegisterActivity register = controller.get();
		TextView send = register.findViewById(R.id.btn_sendcode_register);
		String mobile = "13904000001";
		type(register, R.id.edt_phonenum_register, mobile);

		click(register, R.id.btn_sendcode_register);
		waitFor(() -> !send.isEnabled());
		// Robolectric only records startService, so startedTimer builds and starts the countdown
		// service by hand.
		startedTimer();
		assertEquals("还剩60s", send.getText().toString());
		// Idling runs fake time: 10 seconds take the label from 60s to 50s, and 50 more end the
		// countdown, enabling the button again with its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("还剩50s", send.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertTrue(send.isEnabled() && send.getText().toString().equals("获取验证码"));

		// A second code, then the agreement page pauses the screen, which stops the countdown early.
		click(register, R.id.btn_sendcode_register);
		waitFor(() -> !send.isEnabled());
		ServiceController<RegisterCodeTimerService> timer = startedTimer();
		// Opening the agreement pauses the register screen, which must ask for the timer service
		// to stop; Robolectric only records that request, so the test destroys the timer itself.
		ZhiQingActivity agreement = open(controller, R.id.mine_item_xieyi, ZhiQingActivity.class).get();
		assertEquals("http://www.health-app.example/app/front/about/toAgreeMent?type=0",
				shadowOf((WebView) agreement.findViewById(R.id.zhiqing_webview)).getLastLoadedUrl());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		// Destroying the timer must reset the button long before the 60 seconds would run out.
		timer.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(send.isEnabled() && send.getText().toString().equals("获取验证码"));
		controller.resume();

		// codeFor returns the code the backend sent to this mobile, so the right code is typed.
		fillRegister(register, backend.codeFor(mobile), "111111", "111111");
		((CheckBox) register.findViewById(R.id.mine_item_checkbox_xieyi)).setChecked(true);
		click(register, R.id.btn_register_register);
		waitFor(register::isFinishing);
		assertEquals("111111", backend.patient(mobile).password);
	}

	@Test
	public void registerRefusesTakenMobileWrongCodeAndMismatchedPasswords() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((CheckBox) register.findViewById(R.id.mine_item_checkbox_xieyi)).setChecked(true);
		// The agreement is already ticked, so the refusal comes from the mobile: the taken-mobile
		// toast shows even though the code typed was never sent.
		type(register, R.id.edt_phonenum_register, "13800138000");
		fillRegister(register, "123456", "111111", "111111");
		click(register, R.id.btn_register_register);
		waitForToast("手机号已被注册！");

		String mobile = "13904000002";
		type(register, R.id.edt_phonenum_register, mobile);
		click(register, R.id.btn_sendcode_register);
		// Waits until the backend holds a code for this mobile, so 000000 is a wrong code rather
		// than a missing one.
		waitFor(() -> backend.codeFor(mobile) != null);
		fillRegister(register, "000000", "111111", "111111");
		click(register, R.id.btn_register_register);
		waitForToast("验证码错误");
		// With the right code, only the mismatched confirmation is left to refuse.
		fillRegister(register, backend.codeFor(mobile), "111111", "111112");
		click(register, R.id.btn_register_register);
		waitForToast("两次密码不一致");
		assertFalse(register.isFinishing());
		assertNull(backend.patient(mobile));
	}

	@Test
	public void resetForgottenPassword() {
		String mobile = "13904000010";
		// A mobile of its own, because the test changes its password.
		backend.addPatient(mobile, "111111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.mine_wangjipwd_tv);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.edt_phonenum_register, mobile);
		click(find, R.id.btn_sendcode_register);
		waitFor(() -> !find.findViewById(R.id.btn_sendcode_register).isEnabled());
		type(find, R.id.edt_pwd_register, "222222");
		type(find, R.id.edt_pwdagain_register, "222222");
		// A wrong code is tried first; the screen must stay open so the right code can be typed
		// and sent again.
		type(find, R.id.if_frag_forget_code, "000000");
		click(find, R.id.btn_register_register);
		waitForToast("验证码错误");
		type(find, R.id.if_frag_forget_code, backend.codeFor(mobile));
		click(find, R.id.btn_register_register);
		waitForToast("密码重置成功，请重新登录");
		assertTrue(find.isFinishing());

		// The old password now fails on the login screen still open behind, and a new login with
		// the new password finishes.
		attemptLogIn(login, mobile, "111111", R.id.rdb_benren_login);
		waitForToast("密码错误");
		logIn(mobile, "222222");
	}

	@Test
	public void changePasswordLogsOut() {
		String mobile = "13904000020";
		backend.addPatient(mobile, "111111");
		logIn(mobile, "111111");
		ActivityController<MainActivity> main = openMine();
		SettingActivity settings = openSettings(main);
		click(settings, R.id.layout_pwdsetting_setting);
		PwdSettingActivity pwd = next(settings, PwdSettingActivity.class);
		changePassword(pwd, "111111", "222222");
		waitForToast("修改密码成功");

		// A successful change clears the saved user, finishes the change, settings and main
		// screens, and starts LoginActivity.
		assertNull(UserDao.getInstance(pwd).getUser());
		assertTrue(pwd.isFinishing() && settings.isFinishing() && main.get().isFinishing());
		next(pwd, LoginActivity.class);
		assertEquals("222222", backend.patient(mobile).password);
	}

	@Test
	public void changePasswordRefusesWrongOldAndUnchangedPassword() {
		String mobile = "13904000021";
		backend.addPatient(mobile, "111111");
		logIn(mobile, "111111");
		PwdSettingActivity pwd = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
		// The wrong old password and a new password equal to the old one are each refused with
		// their own toast, and the backend password stays unchanged.
		changePassword(pwd, "000000", "222222");
		waitForToast("旧密码不正确");
		changePassword(pwd, "111111", "111111");
		waitForToast("新密码和旧密码不能相同");
		assertFalse(pwd.isFinishing());
		assertEquals("111111", backend.patient(mobile).password);
	}

	@Test
	public void logOutLeavesOneNewMainActivity() {
		ActivityController<MainActivity> controller = openMine("13800138000");
		MainActivity main = controller.get();
		// A device address is stored both through the DAO and in memory, so the test can see that
		// logging out clears both.
		UserDao.getInstance(main).saveDeviceAdreess("00:11:22:33:44:55");
		BaseApplication.setDeviceAddress("00:11:22:33:44:55");
		SettingActivity settings = openSettings(controller);
		click(settings, R.id.btn_tuichu_setting);
		tapInDialog("确定");

		assertNull(UserDao.getInstance(main).getUser());
		// String concatenation turns null into "null", so an empty result means both values are
		// empty strings, not null.
		assertEquals("", UserDao.getInstance(main).getDeviceAdreess() + BaseApplication.getDeviceAddress());
		assertTrue(main.isFinishing() && settings.isFinishing());
		// Settings must start a new MainActivity, and with the old one finishing, only one
		// remains.
		next(settings, MainActivity.class);
	}

	/** Runs the countdown service the screen started, as the system would. */
	private static ServiceController<RegisterCodeTimerService> startedTimer() {
		// The recorded intent must target the countdown service; it is then used to create the
		// service and deliver one start command (flags 0, start id 1), and idling runs what that
		// posted.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RegisterCodeTimerService.class.getName(), intent.getComponent().getClassName());
		ServiceController<RegisterCodeTimerService> timer = Robolectric.buildService(RegisterCodeTimerService.class, intent)
				.create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return timer;
	}

	private static void fillRegister(RegisterActivity register, String code, String password, String again) {
		type(register, R.id.edt_sendcode_register, code);
		type(register, R.id.edt_pwd_register, password);
		type(register, R.id.edt_pwdagain_register, again);
	}

	private static void changePassword(PwdSettingActivity pwd, String old, String password) {
		type(pwd, R.id.edt_oldpwd_pwdset, old);
		type(pwd, R.id.edt_newpwd_pwdset, password);
		// The new password goes into both fields, so only the old password or an unchanged one can
		// be refused.
		type(pwd, R.id.edt_newpwdagain_pwdset, password);
		click(pwd, R.id.btn_updatepwd_pwdset);
	}
}
