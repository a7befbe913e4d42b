/*
 * Posts a suggestion for a newly added patient and checks that the backend's suggestions list ends
 * with its mobile and text. It then checks that empty text is refused without any dialog. An
 * offline post must toast 系统异常, leave no progress dialog showing and keep the screen open.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend.Patient;

import com.dorreza.youtaicustmer2android.activity.MyJianYiActivity;

/** A suggestion, confirmed, reaches the backend and is thanked for. */
public class SuggestionTest extends AppTestCase {

	@Test
	public void confirmedSuggestionIsStoredAndThanked() {
		Patient p = backend.addPatient("13908000031", "123456");
		MyJianYiActivity suggest = open(openMine(p.mobile), R.id.layout_myjianyi_mine, MyJianYiActivity.class).get();
		type(suggest, R.id.et_suggestion_content, "希望增加用药提醒");
		click(suggest, R.id.suggestion_post);
		// A post is sent only after the confirmation dialog's 确定.
		tapInDialog("确定");
		inDialog("亲，您宝贵的意见或建议我们已收到，谢谢！");
		// addSuggest appends, so the last entry is this post.
		String[] last = backend.suggestions.get(backend.suggestions.size() - 1);
		assertEquals(p.mobile + " 希望增加用药提醒", last[0] + " " + last[1]);
		tapInDialog("确定");
		waitFor(suggest::isFinishing);
	}

	@Test
	public void emptyTextIsRefusedAndAFailedPostLeavesNoProgressDialog() {
		Patient p = backend.addPatient("13908000032", "123456");
		logIn(p.mobile, "123456");
		// Clearing dialogs from earlier screens lets assertNull show that the empty post opened
		// none.
		ShadowDialog.reset();
		MyJianYiActivity suggest = Robolectric.buildActivity(MyJianYiActivity.class).setup().get();
		click(suggest, R.id.suggestion_post);
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		goOffline();
		type(suggest, R.id.et_suggestion_content, "离线时提交");
		click(suggest, R.id.suggestion_post);
		tapInDialog("确定");
		assertEquals("系统异常", ShadowToast.getTextOfLatestToast());
		// Every dialog shown so far is checked, so a progress dialog still open after the failure
		// fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		assertFalse(suggest.isFinishing());
	}
}
