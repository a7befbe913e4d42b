package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.SettingActivity;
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
	protected static void logIn(String mobile, String password) {
		logIn(mobile, password, R.id.rdb_benren_login);
	}

	/** Logs in on the login screen with the identity (R.id.rdb_homer_login: a family member's 代填), and waits until it closes. */
	protected static void logIn(String mobile, String password, int identity) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		attemptLogIn(login, mobile, password, identity);
		waitFor(login::isFinishing);
	}

	/** Fills the login screen, chooses the identity and taps 登录. */
	protected static void attemptLogIn(LoginActivity login, String mobile, String password, int identity) {
		type(login, R.id.edt_phonenum_login, mobile);
		type(login, R.id.edt_pwd_login, password);
		click(login, identity);
		click(login, R.id.btn_login_login);
	}

	/** A new patient of the test's own (password 123456) with this doctor and balance, whose free days are over. */
	protected static Backend.Patient payingPatient(String mobile, Integer doctorId, double balance) {
		Backend.Patient p = backend.addPatient(mobile, "123456");
		p.doctorId = doctorId;
		p.freeUntil = 0;
		p.accountBalance = balance;
		return p;
	}

	/** Taps the tab of MainActivity's tab bar (0 home, 1 exclusive doctor, 2 height, 3 mine); that tab. */
	protected static View tapTab(Activity main, int index) {
		View tab = ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(index);
		tab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	/** Logs in (password 123456) and opens the mine tab. */
	protected static ActivityController<MainActivity> openMine(String mobile) {
		logIn(mobile, "123456");
		return openMine();
	}

	/** Starts MainActivity, taps the mine tab and waits until it shows; MainActivity's controller. */
	protected static ActivityController<MainActivity> openMine() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		tapTab(main.get(), 3);
		waitFor(() -> shown(main.get(), R.id.layout_myqianbao_mine));
		return main;
	}

	/** Taps 设置 on the mine tab and opens the settings, once the free-days answer has shown them. */
	protected static SettingActivity openSettings(ActivityController<MainActivity> mine) {
		SettingActivity settings = open(mine, R.id.layout_setting_mine, SettingActivity.class).get();
		waitFor(() -> shown(settings, R.id.check_cb_msg));
		return settings;
	}

	/** Runs the main looper, where the network answers arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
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

	/** Waits until from starts an activity and checks that it is the expected one; its intent. */
	protected static Intent started(Activity from, Class<?> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits until from starts the expected activity and opens it, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** Taps the view of from and opens the expected screen it starts, from going behind it, paused, as the system does. */
	protected static <T extends Activity> ActivityController<T> open(ActivityController<?> from, int view, Class<T> expected) {
		click(from.get(), view);
		Intent intent = started(from.get(), expected);
		from.pause();
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The first shown text view under root whose text contains text, or null. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until the dialog shown last shows a text containing text; that text's view. */
	protected static TextView inDialog(String text) {
		Supplier<TextView> found = () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
				? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		waitFor(() -> found.get() != null);
		return found.get();
	}

	/** Taps the text (a button's) in the dialog shown last, once it shows it. */
	protected static void tapInDialog(String text) {
		inDialog(text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scrolls the list to its top (dy > 0) or its end and, a second later (once the last pull has settled), drags a
	 * finger dy pixels down (up when negative) over the refresh layout holding the list, as a pull does.
	 */
	protected static void pull(Activity a, int list, int dy) {
		ListView listView = a.findViewById(list);
		listView.setSelection(dy > 0 ? 0 : listView.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View layout = (View) listView.getParent();
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 10 : 600;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls as {@link #pull} does while the backend is down, and waits for the failure's message. */
	protected static void pullWhileDown(Activity a, int list, int dy) {
		backend.down = true;
		try {
			pull(a, list, dy);
			waitForToast("Service Unavailable");
		} finally {
			backend.down = false;
		}
	}

	/** The number of rows of the list, 0 while it has no adapter. */
	protected static int rows(Activity a, int list) {
		Adapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Row i of the list, as its adapter makes it. */
	protected static View row(Activity a, int list, int i) {
		ListView listView = a.findViewById(list);
		return listView.getAdapter().getView(i, null, listView);
	}

	/** Takes the phone off the network. */
	protected static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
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

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}
}
