package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.util.AppManager;

/**
 * Base of the job tests: the app runs on Robolectric against the backend stand-in, and screens are
 * opened the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Backend.start();
	}

	/**
	 * Each test runs as a new process of the app: Robolectric gives it a new application, and the
	 * app's static state is cleared here. The backend keeps its state for the whole run, so a test
	 * that changes an account uses one of its own.
	 */
	@Before
	public void newProcess() throws Exception {
		UserDao.instance = null;
		BaseApplication.setCustmer(null);
		BaseApplication.setmBluetoothLeService(null);
		BaseApplication.setDeviceAddress(null);
		BaseApplication.setSheBeiName(null);
		BaseApplication.setSheBeiBinder(false);
		AbConstant.isUnbindService = false;
		AbConstant.shiFouPei = 1;
		AbConstant.isLoadData = false;
		AbConstant.isPeiDui = false;
		AbConstant.setSheBeiNameFromHouTai(null);
		Field appManager = AppManager.class.getDeclaredField("instance");
		appManager.setAccessible(true);
		appManager.set(null, null);
	}

	/**
	 * Lets the answers still on their way arrive in this test, not in the next one, as they would
	 * before a process ends: the main looper must stay quiet for a while.
	 */
	@After
	public void quiet() throws InterruptedException {
		for (int calm = 0; calm < 10;) {
			Thread.sleep(30);
			calm = shadowOf(Looper.getMainLooper()).isIdle() ? calm + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in on the login screen as a patient does (本人), and waits until it closes. */
	protected static LoginActivity logIn(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_phonenum_login, mobile);
		type(login, R.id.edt_pwd_login, password);
		click(login, R.id.rdb_benren_login);
		click(login, R.id.btn_login_login);
		waitFor(login::isFinishing);
		return login;
	}

	/** Runs the main looper, where the network answers arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the activity that from started last, as the system would, or fails if none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}
}
