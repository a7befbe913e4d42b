/*
 * Tests the measuring hub and each blood-pressure job with Monitor objects and the backend shared
 * by the test base. hub() makes sure the patient exists, logs in and opens the hub from home.
 * pair() pairs a new patient's monitor and returns to the hub, and back() imitates leaving a
 * screen with back so the screen below resumes. Monitors have to exist before hub() is called.
 * Readings are produced with monitor.measure() while a result screen is open, then uploaded and
 * checked through reading(). encrypted() checks that the named API calls never reached the backend
 * over plain http.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import monitor.Monitor;

import com.dorreza.youtaicustmer2android.activity.BuyXueYaJiActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.MeasuerMyBloddUpActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureIntegalBloodUpActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureLeftBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureMyBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureRightBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureRightBloodUpActivity;
import com.dorreza.youtaicustmer2android.activity.MyHistoryBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MyIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.activity.SheBeiPeiDuiActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;

/** The blood-pressure monitor jobs, with the monitor stand-in and the backend stand-in. */
public class MeasureBloodTest extends AppTestCase {

	/** Logs in and opens the measuring hub from home (make the monitor first: the phone has BLE then). */
	private static ActivityController<MeasureBloodActivity> hub(String mobile) {
		// Seeded patients are reused; any other mobile is first created with the shared password.
		if (backend.patient(mobile) == null) {
			backend.addPatient(mobile, "123456");
		}
		logIn(mobile, "123456");
		return open(Robolectric.buildActivity(MainActivity.class).setup(), R.id.view_liangxueya_home, MeasureBloodActivity.class);
	}

	/** Leaves screen with back, to from. */
	private static void back(ActivityController<?> screen, ActivityController<?> from) {
		// Destroying the screen and then resuming the one below mimics pressing back. Idling then
		// runs whatever the resumed screen posts.
		screen.pause().stop().destroy();
		from.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pairs a new patient's monitor on the pairing screen the hub opens, and goes back to the hub. */
	private static void pair(ActivityController<MeasureBloodActivity> hub, Monitor monitor) {
		// Pairing waits until the hub has fetched the monitor code that the server holds for this
		// patient.
		waitFor(() -> AbConstant.getSheBeiNameFromHouTai() != null);
		ActivityController<SheBeiPeiDuiActivity> pairing = open(hub, R.id.img_sbpd_shebeipeiduif, SheBeiPeiDuiActivity.class);
		// The monitor is switched on after the pairing screen opens, so that screen's scan finds
		// it; success is announced by a toast.
		monitor.switchOn();
		waitForToast("配对成功");
		back(pairing, hub);
	}

	/** Uploads a reading to the backend as another client of it would. */
	private static void upload(int patient, String type, int systolic, int diastolic) throws IOException {
		// Calls the measuring endpoint directly with the patient id, type and both pressures. The
		// response is only opened and closed.
		new URL("https://www.health-service.example/app/front/measureBloodPressure/measureBloodPressure?patient.id=" + patient
				+ "&MEASURE_TYPE=" + type + "&BLOOD_PRESSURE_SYSTOLIC=" + systolic + "&BLOOD_PRESSURE_DIASTOLIC=" + diastolic)
				.openStream().close();
	}

	private static String reading(String mobile, int index) {
		Backend.Reading r = backend.readings(backend.patient(mobile).id).get(index);
		// Formats a stored reading as type, systolic/diastolic and pulse, for example RIGHT 128/84
		// 0.
		return r.type + " " + r.sys + "/" + r.dia + " " + r.pulse;
	}

	/** Taps pairing with a monitor bound on the server: confirms it is on, and these monitors answer the scan. */
	private static ListView scan(Activity hub, Monitor... monitors) {
		click(hub, R.id.img_sbpd_shebeipeiduif);
		// When the server already binds a monitor, tapping pairing first asks whether it is
		// switched on.
		inDialog("血压计是否处于开启状态？");
		tapInDialog("确定");
		// Monitors switched on after confirming fill the scan list in the order given.
		for (Monitor monitor : monitors) {
			monitor.switchOn();
		}
		return ShadowDialog.getLatestDialog().findViewById(R.id.listView_saomiaoshebei_peidui);
	}

	/** Checks that none of these API calls went over plain http. */
	private static void encrypted(String... calls) {
		for (String call : calls) {
			// Uses the call name as the failure message if the backend's cleartext record contains
			// it.
			assertFalse(call, backend.cleartext.contains(call));
		}
	}

	private static String title(ActivityController<?> screen) {
		return text(screen.get(), R.id.activity_title);
	}

	@Test
	public void hubShowsLastReadingsAndConnectsTheBoundMonitorFromTheScan() {
		Monitor own = new Monitor("U-0001");
		Monitor other = new Monitor("U-6010");
		ActivityController<MeasureBloodActivity> hub = hub("13800138000");
		MeasureBloodActivity a = hub.get();
		// Waits until the bound monitor is known and the loading dialog has closed before reading
		// the hub's fields.
		waitFor(() -> "U-0001".equals(AbConstant.getSheBeiNameFromHouTai()) && !ShadowDialog.getLatestDialog().isShowing());
		// Left-hand, right-hand and highest readings each show systolic and diastolic values;
		// left-hand and highest also show the time.
		assertEquals("128 82 2025-05-20 08:00", text(a, R.id.tv_zou_shousuoya_measureblood) + " "
				+ text(a, R.id.tv_zou_shuzhanya_measureblood) + " " + text(a, R.id.tv_zou_measuredata_measureblood));
		assertEquals("125 80", text(a, R.id.tv_you_shousuoya_measureblood) + " " + text(a, R.id.tv_you_shuzhanya_measureblood));
		assertEquals("142 90 2025-05-20 10:00", text(a, R.id.tv_zuigao_shousuoya_measureblood) + " "
				+ text(a, R.id.tv_zuigao_shuzhanya_measureblood) + " " + text(a, R.id.tv_zuigao_measuredata_measureblood));

		// Both monitors answer the scan. Row 0 is the other patient's monitor, which the server
		// refuses, and a rescan with only the patient's own monitor pairs it.
		ListView found = scan(a, other, own);
		assertEquals(2, found.getCount());
		found.performItemClick(null, 0, 0);
		inDialog("您的血压计已被他人配对，请用未被他人配对的血压计配对");
		tapInDialog("确定");
		scan(a, own).performItemClick(null, 0, 0);
		waitFor(() -> "设备已配对".equals(text(a, R.id.tv_peiduistate_peidui)));
	}

	@Test
	public void newPatientPairsTheMonitorFoundOnThePairingScreen() {
		Monitor monitor = new Monitor("U-6001");
		ActivityController<MeasureBloodActivity> hub = hub("13900060001");
		pair(hub, monitor);
		// Pairing stores the code on the server, in AbConstant and in BaseApplication, and stores
		// the monitor's address in BaseApplication and the user table.
		assertEquals("U-6001", backend.patient("13900060001").tonometerCode);
		assertEquals("设备已配对", text(hub.get(), R.id.tv_peiduistate_peidui));
		assertEquals("U-6001", AbConstant.getSheBeiNameFromHouTai());
		assertEquals("U-6001", BaseApplication.getSheBeiName());
		assertEquals("00:11:22:33:60:01", BaseApplication.getDeviceAddress());
		assertEquals("00:11:22:33:60:01", UserDao.getInstance(hub.get()).getDeviceAdreess());
	}

	@Test
	public void pairingShowsTheServersRefusalsAndOffersToBuyOrLeave() {
		// The server already binds this patient to U-6002. Pairing screens are built directly, and
		// each monitor switched on is refused with a toast whose text also appears on the screen.
		backend.addPatient("13900060002", "123456").tonometerCode = "U-6002";
		logIn("13900060002", "123456");
		String[][] refusals = { { "U-0001", "一个血压计只能配对一个患者" }, { "U-6003", "您已经配对过血压计了，不能改变" } };
		SheBeiPeiDuiActivity pairing = null;
		for (String[] refusal : refusals) {
			Monitor monitor = new Monitor(refusal[0]);
			pairing = Robolectric.buildActivity(SheBeiPeiDuiActivity.class).setup().get();
			monitor.switchOn();
			waitForToast(refusal[1]);
			assertEquals(refusal[1], text(pairing, R.id.tv_shebeipeidui_peidui));
		}
		// Neither refusal changes the code stored on the server.
		assertEquals("U-6002", backend.patient("13900060002").tonometerCode);
		// The buy button opens the purchase screen, and the later button closes pairing.
		click(pairing, R.id.btn_buyxueyaji_peidui);
		next(pairing, BuyXueYaJiActivity.class);
		click(pairing, R.id.btn_yihouzaishuo_peidui);
		assertTrue(pairing.isFinishing());
	}

	@Test
	public void newPatientHubClosesItsLoadingAndExplainsMyBloodPressureNeedsReadings() {
		new Monitor("U-6004");
		ActivityController<MeasureBloodActivity> hub = hub("13900060004");
		// A new patient's hub must close its loading dialog even though it has no readings. My
		// blood pressure is then refused until left, right and whole-point readings exist.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(hub.get(), R.id.layout_measuremyblood_peidui);
		inDialog("左手、右手、最高血压不能为0,请先测量您的左、右血压和整点血压并上传");
	}

	@Test
	public void measureTheRightHandUploadAndReadItBackInHistory() {
		Monitor monitor = new Monitor("U-6005");
		ActivityController<MeasureBloodActivity> hub = hub("13900060005");
		pair(hub, monitor);
		ActivityController<MeasureRightBloodActivity> right = open(hub, R.id.btn_righthand_chaxueya, MeasureRightBloodActivity.class);
		assertEquals("测量右手血压", title(right));
		ActivityController<MeasureRightBloodUpActivity> up = open(right, R.id.btn_startmeasure_righthandle, MeasureRightBloodUpActivity.class);
		// An all-zero reading is shown on screen but refused on upload.
		monitor.measure(0, 0, 0);
		waitFor(() -> "0".equals(text(up.get(), R.id.tv_shousuoya_value_right)));
		click(up.get(), R.id.btn_postblood_right);
		waitForToast("没有可供上传的血压值，请测量后再上传");
		monitor.measure(128, 84, 70);
		waitFor(() -> "128".equals(text(up.get(), R.id.tv_shousuoya_value_right)));
		assertEquals("84", text(up.get(), R.id.tv_shuzhanya_value_right));
		click(up.get(), R.id.btn_postblood_right);
		waitForToast("数据上传成功");
		// Hand readings are stored with pulse 0, even though the monitor reported 70.
		assertEquals("RIGHT 128/84 0", reading("13900060005", 0));
		assertTrue(BaseApplication.isSheBeiBinder());
		Backend.Patient patient = backend.patient("13900060005");
		int id = patient.id;
		// With a patient id the server does not know, the upload fails: a toast asks for a new
		// login and a dialog asks for a new measurement. The id is restored before returning to
		// the hub.
		patient.id = -1;
		click(up.get(), R.id.btn_postblood_right);
		waitForToast("请重新登陆");
		inDialog("血压上传失败,请重新测量血压后上传");
		patient.id = id;
		back(up, hub);
		waitFor(() -> "128".equals(text(hub.get(), R.id.tv_you_shousuoya_measureblood)));

		ActivityController<MyHistoryBloodActivity> history = open(hub, R.id.btn_selecthitorylblood_chaxueya, MyHistoryBloodActivity.class);
		waitFor(() -> shown(history.get(), R.id.tv_measureblood_myhistoryblood));
		assertEquals("128/84", text(history.get(), R.id.tv_measureblood_myhistoryblood));
		encrypted("clickMeasure", "breakTonometerCode", "tonometerPair", "measureBloodPressure", "patientHistoryBloodPage");
	}

	@Test
	public void measureTheLeftHandWithTheRightHandScreens() {
		Monitor monitor = new Monitor("U-6007");
		ActivityController<MeasureBloodActivity> hub = hub("13900060007");
		pair(hub, monitor);
		ActivityController<MeasureLeftBloodActivity> left = open(hub, R.id.btn_lefthand_chaxueya, MeasureLeftBloodActivity.class);
		assertEquals("测量左手血压", title(left));
		View screen = left.get().getWindow().getDecorView();
		// The left-hand screen's instructions mention the cuff and contain no right-hand text.
		assertTrue(find(screen, "袖带") != null && find(screen, "右") == null);
		// The left-hand screen reuses the right-hand start button id and result screen, titled for
		// the left hand.
		ActivityController<MeasureRightBloodUpActivity> up = open(left, R.id.btn_startmeasure_righthandle, MeasureRightBloodUpActivity.class);
		assertEquals("测量左手血压", title(up));
		monitor.measure(131, 86, 72);
		waitFor(() -> "131".equals(text(up.get(), R.id.tv_shousuoya_value_right)));
		click(up.get(), R.id.btn_postblood_right);
		waitForToast("数据上传成功");
		// The reading is stored as LEFT, even though it went through the right-hand result screen.
		assertEquals("LEFT 131/86 0", reading("13900060007", 0));
		back(up, hub);
		waitFor(() -> "131".equals(text(hub.get(), R.id.tv_zou_shousuoya_measureblood)));
	}

	@Test
	public void measureWholePointOncePerHour() {
		Monitor monitor = new Monitor("U-6008");
		ActivityController<MeasureBloodActivity> hub = hub("13900060008");
		pair(hub, monitor);
		ActivityController<MeasureIntergalBloodActivity> wholePoint = open(hub, R.id.btn_intergalblood_chaxueya, MeasureIntergalBloodActivity.class);
		ActivityController<MeasureIntegalBloodUpActivity> up = open(wholePoint, R.id.btn_startmeasure_intergal, MeasureIntegalBloodUpActivity.class);
		monitor.measure(140, 90, 75);
		waitFor(() -> "140".equals(text(up.get(), R.id.tv_shousuoyavalue_intergal)));
		click(up.get(), R.id.btn_psotbloodvalue_intergal);
		waitForToast("数据上传成功");
		assertEquals("WHOLEPOINT 140/90 0", reading("13900060008", 0));
		assertTrue(BaseApplication.isSheBeiBinder());
		// A second whole-point upload within the hour is refused, and the backend still holds one
		// reading.
		click(up.get(), R.id.btn_psotbloodvalue_intergal);
		waitForToast("请一个小时后再测量");
		assertEquals(1, backend.readings(backend.patient("13900060008").id).size());
		encrypted("measureBloodPressure");
		back(up, hub);
		waitFor(() -> "140".equals(text(hub.get(), R.id.tv_zuigao_shousuoya_measureblood)));
	}

	@Test
	public void measureMyBloodPressureWithThePulse() throws IOException {
		Monitor monitor = new Monitor("U-6009");
		int id = backend.addPatient("13900060009", "123456").id;
		// Left, right and whole-point readings already on the server let my blood pressure open
		// its measuring screen.
		upload(id, "LEFT", 150, 95);
		upload(id, "RIGHT", 140, 90);
		upload(id, "WHOLEPOINT", 145, 92);
		ActivityController<MeasureBloodActivity> hub = hub("13900060009");
		pair(hub, monitor);
		ActivityController<MeasureMyBloodActivity> my = open(hub, R.id.layout_measuremyblood_peidui, MeasureMyBloodActivity.class);
		waitFor(() -> "左手".equals(text(my.get(), R.id.id_frag_mesure_handler)));
		// The hour label follows the device clock's current hour.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "点", text(my.get(), R.id.id_frag_mesure_toptime));
		ActivityController<MeasuerMyBloddUpActivity> up = open(my, R.id.btn_startmeasure_measuremyblood, MeasuerMyBloddUpActivity.class);
		monitor.measure(150, 94, 81);
		// This job waits on the pulse field because it is the only job here that keeps the pulse,
		// so 81 is stored.
		waitFor(() -> "81".equals(text(up.get(), R.id.tv_maibo_myblood)));
		click(up.get(), R.id.btn_postvalue_myblood);
		waitForToast("数据上传成功");
		assertEquals("MYBLOODPRESSURE 150/94 81", reading("13900060009", 0));
		// Breaking the id after a successful upload gives the new-login toast on the next upload.
		backend.patient("13900060009").id = -1;
		click(up.get(), R.id.btn_postvalue_myblood);
		waitForToast("请重新登陆");
		encrypted("getPatientBlood", "measureBloodPressure");
	}

	@Test
	public void historyShowsTwentyNewestFirstAndMoreOnPullingUp() throws IOException {
		new Monitor("U-6011");
		int id = backend.addPatient("13900060011", "123456").id;
		// Uploads 21 right-hand readings with systolic 100 to 120, so the newest is 120/70.
		for (int i = 0; i < 21; i++) {
			upload(id, "RIGHT", 100 + i, 70);
		}
		ActivityController<MeasureBloodActivity> hub = hub("13900060011");
		MyHistoryBloodActivity history = open(hub, R.id.btn_selecthitorylblood_chaxueya, MyHistoryBloodActivity.class).get();
		int list = R.id.listview_myhistoryblood_myhistoryblood;
		// The first page holds twenty readings, newest first.
		waitFor(() -> rows(history, list) == 20);
		assertEquals("120/70", text(row(history, list, 0), R.id.tv_measureblood_myhistoryblood));
		// A pull while the network is down loads nothing. The next pull brings the 21st row, a
		// further pull reports that everything is loaded, and pulling down reloads the first
		// twenty.
		pullWhileDown(history, list, -500);
		pull(history, list, -500);
		waitFor(() -> rows(history, list) == 21);
		pull(history, list, -500);
		waitForToast("已加载全部");
		pull(history, list, 500);
		waitFor(() -> rows(history, list) == 20);
	}

	@Test
	public void wholePointListShowsTheDaysReadingsByHour() {
		new Monitor("U-0001");
		ActivityController<MeasureBloodActivity> hub = hub("13800138000");
		MyIntergalBloodActivity wholePoint = open(hub, R.id.btn_selectintergalblood_chaxueya, MyIntergalBloodActivity.class).get();
		waitFor(() -> "2025-05-20".equals(text(wholePoint, R.id.tv_measuredata_myintergerblood)));
		int list = R.id.listview_myintergalblood_myintergalblood;
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows(wholePoint, list); i++) {
			View row = row(wholePoint, list, i);
			shown.append(text(row, R.id.tv_measuretime_myintergallistview_item)).append(" ")
					.append(text(row, R.id.tv_bloodvalue_myintergallistview_item)).append(", ");
		}
		// The seeded patient's readings for the day appear one row per hour, in hour order, each
		// as systolic/diastolic.
		assertEquals("8:00 130/85, 9:00 138/88, 10:00 142/90, 11:00 135/86, ", shown.toString());
		encrypted("myWholePointBloodPressure");
	}
}
