/*
 * Shows the systolic and diastolic upper and lower limits that the server returns for a given
 * height. initData reads the height and a type string from the host activity's intent, and
 * getHeihtValue posts them with the logged-in customer's id. A 200 reply is passed as a message to
 * heightHandler, which parses the JSON into HeihtBloodValue and fills the four text views. For
 * type "PATIENT" it also copies the four limits into shared AbConstant fields, where other screens
 * can read them.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.HeihtBloodValue;
import com.dorreza.youtaicustmer2android.global.AbConstant;

public class MeasuerHeightBloodUpFragment extends BaseFragment {

	@ViewInject(R.id.tv_shousuomax_measureheiup)private TextView shouMaxTv;  //收缩压最大值
	@ViewInject(R.id.tv_shousuomin_measureheiup)private TextView shouMinTv;  //收缩压最小值
	@ViewInject(R.id.tv_shuzhanmax_measureheiup)private TextView shuMaxTv;  //舒张压最大值
	@ViewInject(R.id.tv_shuzhanmin_measureheiup)private TextView shuMinTv;  //舒张压最小值
	/**
	 * Parsed from the intent's "heightValue" string; a value of zero makes getHeihtValue show a
	 * toast instead of sending a request.
	 */
	private int height;
	/**
	 * Passed to the request unchanged, then compared with "PATIENT" to decide whether the returned
	 * limits are also stored in AbConstant.
	 */
	private String HEIGHT_BLOODPRESSURE_TYPE;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measureheightbloodup, null);
		ViewUtils.inject(this,view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("身高血压值", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		height = Integer.parseInt(getActivity().getIntent().getStringExtra("heightValue")) ;
		HEIGHT_BLOODPRESSURE_TYPE = getActivity().getIntent().getStringExtra("HEIGHT_BLOODPRESSURE_TYPE");

		// The request is asynchronous, so the flag below is cleared before any reply arrives.
		getHeihtValue();
		AbConstant.isLoadData = false;
	}

	public void getHeihtValue(){
		// Without a logged-in customer there is no patient id to send, so the user is sent to
		// LoginActivity instead and no request is made.
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			if (height == 0) {
				AbToastUtil.showToast(context, "身高不能为0");
			} else {
				AbRequestParams heightParams = new AbRequestParams();
				// Every parameter is sent as a string; for example a height of 170 is sent as
				// "170".
				heightParams.put("patient.id", "" + BaseApplication.getCustmer().getId());
				heightParams.put("height", "" + height);
				heightParams.put("HEIGHT_BLOODPRESSURE_TYPE", HEIGHT_BLOODPRESSURE_TYPE);
				AbHttpUtil.getInstance(context).post(context,
						"https://www.clinic.example/app/front/bloodPressure/heightBloodPressure", heightParams,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
												  String content, Throwable error) {
								// On failure the response body itself is used as the toast text.
								AbToastUtil.showToast(context, content);
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								// Only status 200 is forwarded to the handler; any other status
								// leaves the views unchanged.
								if (statusCode == 200) {
									Message heightMsg = new Message();
									heightMsg.what = 4000;
									heightMsg.obj = content;
									// The views are not touched in this callback; heightHandler
									// receives the raw body and does the parsing and updates.
									heightHandler.sendMessage(heightMsg);
								}
							}
						});
			}
		}
	}


	/**
	 * Built with the default constructor, this handler runs on the looper of the thread that
	 * creates the fragment, so the text views are set from that thread.
	 */
	Handler heightHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4000:
					String content = msg.obj.toString();
					HeihtBloodValue valueBean = BaseApplication.getGson().fromJson(
							content, HeihtBloodValue.class);
					// An empty code field marks a valid result with limits; a non-empty code is an
					// error report and the views are not changed.
					if (AbStrUtil.isEmpty(valueBean.getCode())) {
						shouMaxTv.setText(valueBean
								.getHeightSystolicToplimit());
						shouMinTv.setText(valueBean
								.getHeightSystolicLowerlimit());
						shuMaxTv.setText(valueBean
								.getHeightDiastolicToplimit());
						shuMinTv.setText(valueBean
								.getHeightDiastolicLowerlimit());
						if("PATIENT".equals(HEIGHT_BLOODPRESSURE_TYPE)){
							AbConstant.heightDiastolicLowerlimit = valueBean
									.getHeightDiastolicLowerlimit();
							AbConstant.heightDiastolicToplimit = valueBean
									.getHeightDiastolicToplimit();
							AbConstant.heightSystolicLowerlimit = valueBean
									.getHeightSystolicLowerlimit();
							AbConstant.heightSystolicToplimit = valueBean
									.getHeightSystolicToplimit();
						}

					} else {
						// Only a code equal to NetConfig.POST_ERRO shows a toast; any other
						// numeric code is ignored without feedback.
						if (Integer.parseInt(valueBean.getCode()) == NetConfig.POST_ERRO) {
							AbToastUtil.showToast(context, "系统异常");
						}
					}
					break;
			}
		}
	};
}
