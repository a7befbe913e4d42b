/*
 * Collects a height before a blood-pressure measurement. Tapping the start button checks the typed
 * value. A value from 100 to 220 cm opens MeasureHeightBloodUpActivity with the height and a fixed
 * OTHER type as extras. A value outside that range shows a warning dialog asking for new input.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MeasureHeightBloodUpActivity;

import org.apache.http.message.BasicNameValuePair;

public class CheckBloodPreFragment extends BaseFragment implements View.OnClickListener {

	private Button startMeasure;
	@ViewInject(R.id.edt_height_checkedblood)
	private EditText heightEdt;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_checkbloodpre_layout, null);
		// ViewUtils.inject fills the annotated heightEdt from this view, so it must run before
		// onClick reads that field; the button has no annotation and is looked up by hand instead.
		ViewUtils.inject(this, view);
		startMeasure = view.findViewById(R.id.btn_startmeasure_heightfrg);
		startMeasure.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("身高血压", null);
		setContentShown(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_startmeasure_heightfrg) {
			if (heightEdt.getText().toString().equals("")) {
				AbToastUtil.showToast(context, "请输入身高");
			} else {
				int value = Integer.parseInt(heightEdt.getText().toString()
						.trim());
				// Both bounds are inclusive: 100 and 220 are accepted, while 99 or 221 bring up
				// the warning dialog.
				if (value >= 100 && value <= 220) {
					BasicNameValuePair heightPair = new BasicNameValuePair(
							"heightValue", heightEdt.getText().toString());
					BasicNameValuePair typePair = new BasicNameValuePair(
							"HEIGHT_BLOODPRESSURE_TYPE", "OTHER");
					AbIntentUtil.startA(getActivity(),
							MeasureHeightBloodUpActivity.class,
							new BasicNameValuePair[] { heightPair, typePair });

				} else {
					showWarningDialog("提示", "身高值应该在100-220cm之间,请重新输入",
							"确定", new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									// Clearing the field after the warning is dismissed means the
									// next tap shows the "enter height" toast until a new value is
									// typed.
									heightEdt.setText("");
								}
							});
				}
			}

		}
	}
}
