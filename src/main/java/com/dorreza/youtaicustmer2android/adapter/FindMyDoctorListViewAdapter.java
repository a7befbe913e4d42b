/*
 * Fills a list row for each doctor with a head photo, name, hospital, address and two count
 * values. The photo comes from the server base address plus the doctor's relative photo path. The
 * contact button opens DoctorZhuYeActivity, passing the whole bean under the extra key "doctor".
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.DoctorZhuYeActivity;
import com.dorreza.youtaicustmer2android.bean.FindDoctorValueBean;

import java.util.List;

public class FindMyDoctorListViewAdapter extends CommonAdapter<FindDoctorValueBean> {
	public FindMyDoctorListViewAdapter(Context context, List<FindDoctorValueBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final FindDoctorValueBean t) {
		ImageView headImg=holder.getView(R.id.img_doctorhead_finddoctor_item);
		TextView nameTv=holder.getView(R.id.tv_name_finddoctor_item);
		TextView liwoTv=holder.getView(R.id.tv_liwo_finddoctor_item);
		TextView danweiTv=holder.getView(R.id.tv_danwei_finddoctor_item);
		TextView dizhiTv=holder.getView(R.id.tv_dizhi_finddoctor_item);
		TextView dabiaoTv=holder.getView(R.id.tv_dabiao_finddoctor_item);
		TextView shibaiTv=holder.getView(R.id.tv_shibai_finddoctor_item);
		Button lianxiBtn=holder.getView(R.id.btn_lianxi_finddoctor_item);
		ImageLoader.getInstance().displayImage("http://www.health-app.example/app"+t.getHeadPhoto(), headImg);
		nameTv.setText(t.getName());
		liwoTv.setText(t.getAccountPassword());
		danweiTv.setText(t.getHospital());
		dizhiTv.setText(t.getDetailAddress());
		dabiaoTv.setText(t.getAntihypertensiveAttainedNum());
		shibaiTv.setText(t.getAntihypertensiveFailuredNum());
		lianxiBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent zhuyeIntent=new Intent();
				// context is inherited from CommonAdapter, not declared here.
				zhuyeIntent.setClass(context,DoctorZhuYeActivity.class);
				// This putExtra overload takes the bean only because FindDoctorValueBean is
				// Serializable or Parcelable. The receiving activity reads it back by the same
				// key.
				zhuyeIntent.putExtra("doctor", t);
				context.startActivity(zhuyeIntent);
			}
		});
	}
	
}
