/*
 * onCreate puts the wallet layout into the base container and wires the back and recharge buttons.
 * Each onResume then asks the backend for the stored user's balance and writes it into balanceTv.
 * Because the query runs on every resume, the amount is read again after the user returns from the
 * recharge screen.
 */
package com.dorreza.youtaicustmer2android.activity;

import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.packag.MyPakcageRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.packag.MyPackageResponse;
import com.dorreza.youtaicustmer2android.dao.UserDao;

/**
 * My wallet: shows the account balance, read again whenever the screen returns, and opens the
 * recharge screen.
 */
public class MyQianBaoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Written only by the balance callback.
	 */
	private TextView balanceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated into main_activity_layout, which exists only after super.onCreate has set the
		// base layout.
		getLayoutInflater().inflate(R.layout.fragment_myqianbao, (ViewGroup) findViewById(R.id.main_activity_layout));
		((TextView) findViewById(R.id.activity_title)).setText("我的钱包");
		findViewById(R.id.activity_back).setOnClickListener(this);
		findViewById(R.id.btn_chongzhi_myqianbao).setOnClickListener(this);
		balanceTv = findViewById(R.id.id_myAccountBalance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getUser() is dereferenced directly, so a stored user is required whenever the screen
		// resumes.
		MyPakcageRequest request = new MyPakcageRequest(UserDao.getInstance(this).getUser().getUserId());
		request.start(this, new APIResponseHandler<MyPackageResponse>() {
			@Override
			public void handleResponse(MyPackageResponse response) {
				if (response.getCode() == NetConfig.POST_OK) {
					// Two decimals in the default locale, e.g. 12.5 shows as 12.50.
					balanceTv.setText(String.format("%.2f", response.getAccountBalance()));
				} else {
					AbToastUtil.showToast(MyQianBaoActivity.this, "系统异常");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMsg) {
				AbToastUtil.showToast(MyQianBaoActivity.this, "系统异常");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the recharge and back buttons have this listener, so every other click is back and
		// closes the screen.
		if (v.getId() == R.id.btn_chongzhi_myqianbao) {
			AbIntentUtil.startA(this, MyQianBaoChongZhiActivity.class);
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_qian_bao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed and does nothing.
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
