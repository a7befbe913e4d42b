package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorreza.youtaicustmer2android.activity.MyBingLiActivity;
import com.dorreza.youtaicustmer2android.bean.MyCase;

/** J39: the seeded patient's seven records, five a page, and the query by date. */
public class MedicalRecordsTest extends MineTestCase {

	@Test
	public void recordsComeFiveAPageAndPullUpLoadsTheRest() {
		MyBingLiActivity records = open(openMine("13800138000"), R.id.layout_mybingli_mine, MyBingLiActivity.class).get();
		waitFor(() -> count(records) == 5);
		assertEquals("2025-05-20 10:30", ((MyCase) list(records).getItemAtPosition(0)).getCreateTime());

		pullUp(records);
		waitFor(() -> count(records) == 7);
		pullUp(records);
		waitForToast("已加载全部");
		assertEquals(7, count(records));
		assertEquals("2025-02-25 14:30", ((MyCase) list(records).getItemAtPosition(6)).getCreateTime());
	}

	@Test
	public void queryNeedsADateAndShowsThatDaysRecordsOrNone() {
		logIn("13800138000", "123456");
		MyBingLiActivity records = Robolectric.buildActivity(MyBingLiActivity.class).setup().get();
		waitFor(() -> count(records) == 5);
		click(records, R.id.id_frag_mycase_query);
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

		pick(records, 2025, 4, 22);
		assertEquals("2025-04-22", text(records, R.id.id_frag_mycase_query_tv));
		click(records, R.id.id_frag_mycase_query);
		waitFor(() -> count(records) == 1);
		assertEquals("加服缬沙坦", ((MyCase) list(records).getItemAtPosition(0)).getConclusion());

		pick(records, 2025, 4, 23);
		click(records, R.id.id_frag_mycase_query);
		waitForToast("暂无数据");
		assertEquals(0, count(records));
	}

	private static void pick(MyBingLiActivity records, int year, int month, int day) {
		click(records, R.id.id_frag_mycase_query_tv);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !picker.isShowing());
	}

	/** Scrolls to the end of the list and pulls it up. */
	private static void pullUp(MyBingLiActivity records) {
		list(records).setSelection(count(records) - 1);
		drag(records, R.id.id_refresh_paitent, -500);
	}

	private static ListView list(MyBingLiActivity records) {
		return (ListView) records.findViewById(R.id.id_frag_paitent);
	}

	private static int count(MyBingLiActivity records) {
		return list(records).getAdapter() == null ? -1 : list(records).getAdapter().getCount();
	}
}
