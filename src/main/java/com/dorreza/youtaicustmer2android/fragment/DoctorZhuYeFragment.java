/*
 * Shows a doctor's profile taken from the FindDoctorValueBean passed as the "doctor" extra of the
 * hosting activity's intent, and lets the user start a chat with that doctor. initView injects the
 * annotated views and the click handler. initData then reads the bean, fills the views through
 * filldata and reads doctorId. onClick reuses the same bean to build the chat screen's extras.
 */
package com.dorreza.youtaicustmer2android.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.bean.FindDoctorValueBean;

public class DoctorZhuYeFragment extends BaseFragment {
	@ViewInject(R.id.img_doctor_head)
	private ImageView headImg;

	@ViewInject(R.id.tv_name_doctorzhuye)
	private TextView name;
	
	@ViewInject(R.id.tv_zhicheng_doctor_title)
	private TextView title;
	
	@ViewInject(R.id.tv_hospital_name)
	private TextView hospitalName;
	
	@ViewInject(R.id.tv_hospital_address)
	private TextView hospitalAddress;
	
	@ViewInject(R.id.tv_riqi_time)
	private TextView time;
	
	@ViewInject(R.id.btn_lianxidoctor_doctorzhuye)
	private Button lianxidoctor;
	
	@ViewInject(R.id.tv_dabiao_doctorzhuye)
	private TextView dabiaoTv    ;// 达标率
	
	@ViewInject(R.id.tv_shibai_doctorzhuye)
	private TextView  shibaiTv;// 失败率
	
	/**
	 * Bound to the same view id as name, so both fields refer to one TextView; filldata writes
	 * only through name.
	 */
	@ViewInject(R.id.tv_name_doctorzhuye)
	private TextView nameTv     ;// 姓名
	
	private FindDoctorValueBean doctor;
	
	/**
	 * Read from the "doctorId" int extra after the views are filled; it defaults to 0 when the
	 * extra is absent.
	 */
	public int doctorId;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_doctor_zhuye, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		doctor = (FindDoctorValueBean) getActivity().getIntent()
				.getSerializableExtra("doctor");
		setActionBarDefault("医生主页", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		filldata(doctor);
		setContentShown(true);
		doctorId=getActivity().getIntent().getIntExtra("doctorId", 0);
	}
private void filldata(FindDoctorValueBean object) {
		// The photo address is a fixed server prefix followed by the bean's head-photo path;
		// onClick builds the same string for the chat screen, so both show one image.
		ImageLoader.getInstance().displayImage(
				"http://www.health-server.example/app" + object.getHeadPhoto(),
				headImg);
		dabiaoTv.setText(object.getAntihypertensiveAttainedNum());
		shibaiTv.setText(object.getAntihypertensiveFailuredNum());
		name.setText(object.getName());
		title.setText(object.getTechnicalTitle());
		hospitalName.setText(object.getHospital());
		hospitalAddress.setText(object.getHospitalAddress());
		time.setText(object.getUseNahTechnologyDate());
		
	}
@OnClick(value={R.id.btn_lianxidoctor_doctorzhuye})
public void onClick(View v){
	if(v.getId()==R.id.btn_lianxidoctor_doctorzhuye){
		Intent zhuyeIntent = new Intent();
		zhuyeIntent.setClass(context,ChatOnlineActivity.class);
		zhuyeIntent.putExtra("phone", doctor.getMobile());
		zhuyeIntent.putExtra("photo", "http://www.health-server.example/app" + doctor.getHeadPhoto());
		zhuyeIntent.putExtra("name", doctor.getName() + "医生");
		context.startActivity(zhuyeIntent);
		
	}
	
}
}
