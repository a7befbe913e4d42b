/*
 * Drives the find-a-doctor search and the doctor page through the app's own screens. search() logs
 * in and walks from the home screen to the search list, turn() and dialogButton() work the
 * area-picker dialog, and area() reads the three area labels back as one string. The first test
 * fixes the located place through a system property and clears it afterwards. The others count
 * list rows as pages load, open a doctor's page from a row, and pull the list up to load more.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.activity.DoctorZhuYeActivity;
import com.dorreza.youtaicustmer2android.activity.FindMyDoctorActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.WenDoctorActivity;
import com.dorreza.youtaicustmer2android.view.wheelciy.WheelView;

/** Find a doctor by area and the doctor's page. */
public class FindDoctorTest extends AppTestCase {

	/**
	 * The search result list; every row count and row lookup in these tests goes through this id.
	 */
	private static final int LIST = R.id.listview_findmydoctor_findmydoctor;

	private static String area(Activity a) {
		// Joins province, city and district labels with no separator, so the whole picked area
		// compares against one string.
		return text(a, R.id.tv_shen_findmydoctor) + text(a, R.id.tv_shi_findmydoctor) + text(a, R.id.tv_qu_findmydoctor);
	}

	/** Taps the province text and turns the dialog's wheels (province, city, district) to these rows in turn. */
	private static void turn(Activity a, int... wheelAndRow) {
		// The province text opens the area dialog, and the wheels are then found in the newest
		// dialog, so this tap has to come first.
		click(a, R.id.tv_shen_findmydoctor);
		// A wheel index of 0, 1 or 2 in the argument pairs selects the province, city or district
		// wheel.
		int[] wheels = { R.id.wheelcity_country, R.id.wheelcity_city, R.id.wheelcity_ccity };
		// Reads the arguments as (wheel, row) pairs, so the count must be even; for example
		// turn(a, 0, 22, 2, 3) sets province row 22, then district row 3.
		for (int i = 0; i < wheelAndRow.length; i += 2) {
			((WheelView) ShadowDialog.getLatestDialog().findViewById(wheels[wheelAndRow[i]])).setCurrentItem(wheelAndRow[i + 1]);
		}
	}

	private static void dialogButton(int id) {
		// Clicks a button in the newest dialog and checks that the dialog closed, whether the
		// button confirms or cancels.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs in with a seeded patient and opens the search from home → 问医生 → 找医生. */
	private static ActivityController<FindMyDoctorActivity> search() {
		// Logs in as a seeded patient who has no doctor of their own.
		logIn("13800138001", "123456");
		// Each open() starts from the controller the previous step reached: first the ask-doctor
		// screen from home, then the search screen from it.
		ActivityController<WenDoctorActivity> ask = open(Robolectric.buildActivity(MainActivity.class).setup(), R.id.view_wendoctor_home,
				WenDoctorActivity.class);
		return open(ask, R.id.layout_finddoctor_wendoctor, FindMyDoctorActivity.class);
	}

	@Test
	public void findDoctorShowsTheLocatedAreaThenTheChosenOne() {
		// The first three comma-separated fields are the province, city and district that the
		// screen should show first. The property is cleared in finally, so it cannot leak into
		// other tests.
		System.setProperty("location.place", "上海市,上海市,徐汇区,31.19,121.43");
		try {
			FindMyDoctorActivity find = search().get();
			// With the located area, two doctors are listed before any area is chosen.
			waitFor(() -> rows(find, LIST) == 2);
			assertEquals("上海市上海市徐汇区", area(find));

			// Sets province row 2 and district row 2, then province row 0 and district row 2
			// again. The area asserted next comes from these last settings.
			turn(find, 0, 2, 2, 2, 0, 0, 2, 2);
			dialogButton(R.id.btn_pos);
			assertEquals("北京市北京市朝阳区", area(find));
			// Confirming the dialog changes only the labels; the list reloads once the confirm
			// layout is tapped.
			click(find, R.id.layout_queding_findmydoctor);
			waitFor(() -> rows(find, LIST) == 1);
			assertEquals("胡斌", text(row(find, LIST, 0), R.id.tv_name_finddoctor_item));

			turn(find, 0, 3);
			// Cancelling after a turn must leave the labels unchanged.
			dialogButton(R.id.btn_neg);
			assertEquals("北京市北京市朝阳区", area(find));
			// Province row 22 with district row 3 gives an area that has no doctors, so the search
			// ends in a toast and an empty list.
			turn(find, 0, 22, 2, 3);
			dialogButton(R.id.btn_pos);
			assertEquals("四川省成都市武侯区", area(find));
			click(find, R.id.layout_queding_findmydoctor);
			waitForToast("该区域没有医生信息");
			assertEquals(0, rows(find, LIST));
		} finally {
			System.clearProperty("location.place");
		}
	}

	@Test
	public void doctorPageShowsTheDoctorAndContactsHim() {
		FindMyDoctorActivity find = search().get();
		// The first page holds ten doctors.
		waitFor(() -> rows(find, LIST) == 10);
		row(find, LIST, 0).findViewById(R.id.btn_lianxi_finddoctor_item).performClick();
		DoctorZhuYeActivity page = next(find, DoctorZhuYeActivity.class);
		// Joins name, title, hospital and the two counts with spaces, so one assertion covers all
		// five labels.
		assertEquals("王建国 主任医师 浦东新区人民医院 85 15", text(page, R.id.tv_name_doctorzhuye) + " " + text(page, R.id.tv_zhicheng_doctor_title)
				+ " " + text(page, R.id.tv_hospital_name) + " " + text(page, R.id.tv_dabiao_doctorzhuye) + " " + text(page, R.id.tv_shibai_doctorzhuye));
		click(page, R.id.btn_lianxidoctor_doctorzhuye);
		ChatOnlineActivity chat = next(page, ChatOnlineActivity.class);
		// The chat screen gets the doctor's phone in the "phone" extra and titles itself with the
		// doctor's name.
		assertEquals("13700000001", chat.getIntent().getStringExtra("phone"));
		assertEquals("王建国医生", text(chat, R.id.activity_title));
	}

	@Test
	public void pullingUpAfterADoctorPageAddsNoRowTwice() {
		ActivityController<FindMyDoctorActivity> controller = search();
		FindMyDoctorActivity find = controller.get();
		waitFor(() -> rows(find, LIST) == 10);
		// A negative pull drags upward, which loads the next page; ten rows become twelve.
		pull(find, LIST, -500);
		waitFor(() -> rows(find, LIST) == 12);
		// Idling one second lets anything the load posted with a delay run before the row is
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		row(find, LIST, 11).findViewById(R.id.btn_lianxi_finddoctor_item).performClick();
		next(find, DoctorZhuYeActivity.class);
		// Cycling the search screen from pause back to resume is what returning from the doctor
		// page does. The next pull must then report that everything is loaded and keep twelve
		// rows, rather than append the second page again.
		controller.pause().stop().restart().resume();
		pull(find, LIST, -500);
		waitForToast("已全部加载");
		assertEquals(12, rows(find, LIST));
	}

	@Test
	public void aFailedPullUpEndsAndTheNextPullLoadsThatPage() {
		FindMyDoctorActivity find = search().get();
		waitFor(() -> rows(find, LIST) == 10);
		// A pull made while the network is down fails. The following pull must then load that same
		// second page, giving twelve rows.
		pullWhileDown(find, LIST, -500);
		pull(find, LIST, -500);
		waitFor(() -> rows(find, LIST) == 12);
	}
}
