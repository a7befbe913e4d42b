/*
 * Recharge runs as a chain of calls. onClick checks the amount, shows a progress dialog and calls
 * getPayNo, whose handler calls Payment.pay with the order number and then localPay on success.
 * Every end of the chain goes through showResult, which removes the dialog before the toast. Both
 * requests send the amount as the trimmed text typed, not the parsed number.
 */
package com.dorreza.youtaicustmer2android.activity;

import ab.util.AbDialogUtil;
import ab.util.AbToastUtil;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import pay.Payment;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.pay.GetPayNoRequest;
import com.dorreza.youtaicustmer2android.api.request.pay.LocalPayRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.pay.GetPayNoResponse;
import com.dorreza.youtaicustmer2android.api.response.pay.LocalPayResponse;
import com.dorreza.youtaicustmer2android.dao.UserDao;

/**
 * Recharge: takes an order number for the amount, pays it through the chosen channel and, once it
 * is paid, has the backend credit the balance.
 */
public class MyQianBaoChongZhiActivity extends BaseActivity implements OnClickListener {

	private EditText amountEt;
	/**
	 * Checked sends ALIPAY as the channel; otherwise WECHAT is sent.
	 */
	private RadioButton alipayRb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.fragment_chongzhi, (ViewGroup) findViewById(R.id.main_activity_layout));
		((TextView) findViewById(R.id.activity_title)).setText("充值");
		findViewById(R.id.activity_back).setOnClickListener(this);
		findViewById(R.id.tv_pay).setOnClickListener(this);
		amountEt = findViewById(R.id.id_frag_account);
		alipayRb = findViewById(R.id.id_frag_account_alipay);
	}

	@Override
	public void onClick(View v) {
		// Only tv_pay and activity_back have this listener, so any other id here is back.
		if (v.getId() != R.id.tv_pay) {
			finish();
			return;
		}
		String amount = amountEt.getText().toString().trim();
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			// Text that is not a number counts as 0, so "abc" or an empty field fails the check
			// below.
			value = 0;
		}
		// Rejects zero, negatives and unparseable input, e.g. "-5" or "0.00", before any request
		// starts.
		if (value <= 0) {
			AbToastUtil.showToast(this, "请输入充值金额");
			return;
		}
		// Stays up until showResult removes it at one of the chain's ends.
		AbDialogUtil.showProgressDialog(this, 0, "正在支付...");
		getPayNo(UserDao.getInstance(this).getUser().getUserId(), amount, alipayRb.isChecked() ? "ALIPAY" : "WECHAT");
	}

	/**
	 * 生成订单, 支付
	 */
	private void getPayNo(final long patientId, final String amount, final String channel) {
		GetPayNoRequest request = new GetPayNoRequest(patientId, amount);
		request.start(this, new APIResponseHandler<GetPayNoResponse>() {
			@Override
			public void handleResponse(GetPayNoResponse response) {
				if (response.getCode() != NetConfig.POST_OK) {
					showResult("系统异常");
				} else if (!Payment.pay(response.getOrderNo())) {
					showResult("支付失败");
				} else {
					// Only an order that the payment call reported as paid is sent on for
					// crediting.
					localPay(patientId, response.getOrderNo(), channel, amount);
				}
			}

			@Override
			public void handleError(String errorCode, String errorMsg) {
				showResult("系统异常");
			}
		});
	}

	/**
	 * 已支付的订单入账
	 */
	private void localPay(long patientId, String orderNo, String channel, String amount) {
		// The same order number, channel and amount text that were paid go to the backend.
		LocalPayRequest request = new LocalPayRequest(patientId, orderNo, channel, amount);
		request.start(this, new APIResponseHandler<LocalPayResponse>() {
			@Override
			public void handleResponse(LocalPayResponse response) {
				if (response.getCode() == NetConfig.POST_OK) {
					showResult("充值成功");
					// Runs after showResult, so the dialog is already removed when the screen
					// closes.
					finish();
				} else {
					showResult("系统异常");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMsg) {
				showResult("系统异常");
			}
		});
	}

	private void showResult(String msg) {
		// Removing the progress dialog first leaves the screen usable again after each failure.
		AbDialogUtil.removeDialog(this);
		AbToastUtil.showToast(this, msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_qian_bao_chong_zhi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
