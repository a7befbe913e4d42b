/*
 * Shows one chat conversation held by ChatService and sends typed text to it. initData reads the
 * peer's phone and name from the host activity's intent and binds that phone's message list to a
 * CommonAdapter. It also charges a consultation when the intent has a "type" extra. While the
 * screen is resumed, a listener set on ChatService refreshes the list and scrolls to the newest
 * row; onPause sets the listener back to null. Sending passes the trimmed text to ChatService.send
 * and then clears the input.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbToastUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import chat.ChatService;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.adapter.CommonAdapter;
import com.dorreza.youtaicustmer2android.adapter.ViewHolder;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.deductmoney.DeductmoneyRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.deductmoney.DeductmoneyResponse;
import com.dorreza.youtaicustmer2android.dao.UserDao;

/**
 * Chat with one peer (extra "phone"); a paid doctor consultation (extra "type") is charged once
 * when the chat opens.
 */
public class ChatOnlineFragment extends BaseFragment {

	@ViewInject(R.id.message_list)
	private ListView messageList;
	@ViewInject(R.id.et_sendmessage)
	private EditText sendEt;
	private String phone;
	private String name;
	private CommonAdapter<ChatService.Message> adapter;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home_chat_online_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		Intent intent = getActivity().getIntent();
		phone = intent.getStringExtra("phone");
		// A missing or empty "name" extra falls back to the phone, so the title and the peer's
		// rows show the number.
		name = TextUtils.isEmpty(intent.getStringExtra("name")) ? phone : intent.getStringExtra("name");
		setActionBarDefault(name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		// Every row uses the sent-message layout; "我" or the peer's name marks who wrote each
		// message.
		adapter = new CommonAdapter<ChatService.Message>(context, ChatService.getMessages(phone), R.layout.ease_row_sent_message) {
			@Override
			public void convert(ViewHolder holder, ChatService.Message message) {
				TextView fromTv = holder.getView(R.id.tv_userid);
				fromTv.setText(message.fromMe ? "我" : name);
				TextView textTv = holder.getView(R.id.tv_chatcontent);
				textTv.setText(message.text);
			}
		};
		messageList.setAdapter(adapter);
		if (intent.hasExtra("type")) {
			deductMoney();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes once on resume, because no listener was set while the screen was paused.
		adapter.notifyDataSetChanged();
		ChatService.setListener(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				messageList.setSelection(adapter.getCount() - 1);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		ChatService.setListener(null);
	}

	@OnClick(R.id.btn_send)
	public void onClick(View v) {
		String text = sendEt.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		ChatService.send(phone, text);
		sendEt.setText("");
	}

	/**
	 * 咨询扣费
	 */
	private void deductMoney() {
		// The charge is made against the mobile of the user saved in UserDao, not against the chat
		// peer.
		DeductmoneyRequest request = new DeductmoneyRequest(UserDao.getInstance(context).getUser().getMobile());
		request.start(context, new APIResponseHandler<DeductmoneyResponse>() {
			@Override
			public void handleResponse(DeductmoneyResponse response) {
				// Toasts are skipped once the fragment is detached. Any code other than POST_OK
				// shows a failure toast, and 4054 gets the top-up message instead.
				if (getActivity() != null && response.getCode() != NetConfig.POST_OK) {
					AbToastUtil.showToast(context, response.getCode() == 4054 ? "余额不足，请充值" : "扣费失败");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					AbToastUtil.showToast(context, "系统异常");
				}
			}
		});
	}
}
