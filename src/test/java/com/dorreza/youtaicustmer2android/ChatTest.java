/*
 * Opens the chat screen with the extras the app uses. It checks what the screen does with sent and
 * received messages, and with a paid consultation that cannot be charged. Messages are read back
 * through the list adapter as sender and text.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import chat.ChatService;

import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;

/** Chat with a doctor or the assistant. */
public class ChatTest extends AppTestCase {

	/** The chat as the app opens it: with the name for a doctor, and "type" for a paid consultation. */
	private static ChatOnlineActivity chat(String phone, String name, boolean paid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatOnlineActivity.class)
				.putExtra("phone", phone).putExtra("name", name);
		// Only the presence of the "type" extra marks a paid chat; its value is the literal string
		// "type".
		if (paid) {
			intent.putExtra("type", "type");
		}
		return Robolectric.buildActivity(ChatOnlineActivity.class, intent).setup().get();
	}

	/** Message i of the list as "sender: text". */
	private static String message(ChatOnlineActivity chat, int i) {
		View row = row(chat, R.id.message_list, i);
		return text(row, R.id.tv_userid) + ": " + text(row, R.id.tv_chatcontent);
	}

	@Test
	public void chatSendsMessagesAndShowsReplies() {
		ChatOnlineActivity chat = chat("13907000101", null, false);
		assertEquals("13907000101", text(chat, R.id.activity_title));
		// A message of only spaces adds no row.
		type(chat, R.id.et_sendmessage, "  ");
		click(chat, R.id.btn_send);
		assertEquals(0, rows(chat, R.id.message_list));
		type(chat, R.id.et_sendmessage, "您好，我血压偏高");
		click(chat, R.id.btn_send);
		assertEquals("", text(chat, R.id.et_sendmessage));
		// ChatService.receive delivers a reply from the doctor's mobile, which must show as the
		// second row under that sender.
		ChatService.receive("13907000101", "请按时服药");
		assertEquals(2, rows(chat, R.id.message_list));
		assertEquals("我: 您好，我血压偏高", message(chat, 0));
		assertEquals("13907000101: 请按时服药", message(chat, 1));

		click(chat, R.id.activity_back);
		assertEquals(true, chat.isFinishing());
		// A new chat screen for the same mobile shows both messages again, so the history outlives
		// the closed screen.
		assertEquals(2, rows(chat("13907000101", "王建国医生", false), R.id.message_list));
	}

	@Test
	public void paidChatThatCannotBeChargedSaysSo() {
		payingPatient("13907000102", 1, 0);
		logIn("13907000102", "123456");
		chat("13700000001", "王建国医生", true);
		waitForToast("余额不足，请充值");
	}
}
