/*
 * Drives the medical-records screen for the seeded patient 13800138000 against the backend's
 * records. One test fills the list page by page by pulling it up. The other queries by date,
 * including a request the backend refuses and a day without records. Both read list items back as
 * MyCase through record() and compare them with the expected seeded values.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend.Patient;

import com.dorreza.youtaicustmer2android.activity.MyBingLiActivity;
import com.dorreza.youtaicustmer2android.bean.MyCase;

/** The seeded patient's seven records, five a page, and the query by date. */
public class MedicalRecordsTest extends AppTestCase {

	private static final int LIST = R.id.id_frag_paitent;

	@Test
	public void recordsComeFiveAPageAndPullUpLoadsTheRest() {
		MyBingLiActivity records = open(openMine("13800138000"), R.id.layout_mybingli_mine, MyBingLiActivity.class).get();
		// Five rows mean the first page has arrived; row 0 is the first record of that page.
		waitFor(() -> rows(records, LIST) == 5);
		assertEquals("2025-05-20 10:30", record(records, 0).getCreateTime());

		pullWhileDown(records, LIST, -500);
		pull(records, LIST, -500);
		// Page 2 at five a page starts at (2 − 1) × 5 = 5 and ends at min(7, 10) = 7, so two more
		// rows arrive, seven in all.
		waitFor(() -> rows(records, LIST) == 7);
		// Page 3 would start at 10, past the seventh record, so the backend answers with no
		// records. The screen is expected to toast 已加载全部 and keep its rows.
		pull(records, LIST, -500);
		waitForToast("已加载全部");
		assertEquals(7, rows(records, LIST));
		assertEquals("2025-02-25 14:30", record(records, 6).getCreateTime());
	}

	@Test
	public void queryNeedsADateAndShowsThatDaysRecordsOrNone() {
		logIn("13800138000", "123456");
		MyBingLiActivity records = Robolectric.buildActivity(MyBingLiActivity.class).setup().get();
		waitFor(() -> rows(records, LIST) == 5);
		click(records, R.id.id_frag_mycase_query);
		// Without a picked date the query is refused with a toast.
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

		pick(records, 2025, 4, 22);
		assertEquals("2025-04-22", text(records, R.id.id_frag_mycase_query_tv));
		click(records, R.id.id_frag_mycase_query);
		waitFor(() -> rows(records, LIST) == 1);
		assertEquals("加服缬沙坦", record(records, 0).getConclusion());

		// Setting the id to -1 makes the backend find no patient for the app's request, so it
		// answers 4050. The finally block puts the id back so that later steps and tests see the
		// patient again.
		Patient patient = backend.patient("13800138000");
		int id = patient.id;
		patient.id = -1;
		try {
			pull(records, LIST, 500);
			waitForToast("哎呀!崩溃了,请重试...");
		} finally {
			patient.id = id;
		}
		assertEquals(0, ((ListView) records.findViewById(LIST)).getCount());

		// No seeded record starts with 2025-04-23, so the FIND query answers 4055 with 暂无数据.
		pick(records, 2025, 4, 23);
		click(records, R.id.id_frag_mycase_query);
		waitForToast("暂无数据");
		assertEquals(0, rows(records, LIST));
	}

	private static void pick(MyBingLiActivity records, int year, int month, int day) {
		click(records, R.id.id_frag_mycase_query_tv);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so callers pass 1-based months: 4 becomes 3, which is
		// April.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the dialog has closed, so that the caller can read the chosen date.
		waitFor(() -> !picker.isShowing());
	}

	private static MyCase record(MyBingLiActivity records, int i) {
		return (MyCase) ((ListView) records.findViewById(LIST)).getItemAtPosition(i);
	}
}
