/*
 * Builds the home screen and fills it from three HTTP posts. initView inflates the layout, injects
 * the annotated views and routes five entry views to onClick. initData then starts the banner,
 * manual and auto-login requests. Each success callback posts its body to homeHandler as a
 * Message, with what set to 4000, 40001 or 40002, so the JSON is parsed on the main thread and
 * fills the banner pager, the two manual cards or the application-wide customer. A separate
 * handler rotates the banners by re-posting MSG_CHANGE_PHOTO every 3000 ms, and onResume refreshes
 * the stored user and resets shared connection flags.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.fragment.AbAlertDialogFragment;
import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbDialogUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.BloodHealthActivity;
import com.dorreza.youtaicustmer2android.activity.JinRiYongYaoActivity;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureBloodActivity;
import com.dorreza.youtaicustmer2android.activity.UseGuiderActivity;
import com.dorreza.youtaicustmer2android.activity.WenDoctorActivity;
import com.dorreza.youtaicustmer2android.adapter.JazzViewPagerAdapter;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.Banner;
import com.dorreza.youtaicustmer2android.bean.CustmerXiangXiEntity;
import com.dorreza.youtaicustmer2android.bean.HomeManual;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.jazzviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/** 切换成切换页图 */
	private static final int MSG_CHANGE_PHOTO = 2147483646;
	/**
	 * Pager showing mBanners; it gets its adapter and transition effect only in initBanner, after
	 * a non-empty banner response.
	 */
	private JazzyViewPager jv_banner;
	private LinearLayout mIndicator;
	private JazzViewPagerAdapter jazzViewPagerAdapter;
	/**
	 * Null means no stored user; onClick uses this to send three of the entries to LoginActivity
	 * instead, and it is re-read in both initData and onResume.
	 */
	private User currUser;
	private List<HomeManual> manuals;
	private View	liangxueya;
	private View	wendoctor;
	private View selectyongyao;
	private View useguide;
	private View bloodhealth;
	/**
	 * Shared by the banner adapter and the rotation handler; homeHandler case 4000 clears and
	 * refills it from each banner response.
	 */
	private List<Banner> mBanners;
	protected static final int FILL_DATA_ADVICE = 2147483645;
	
	
	// 血压监护
	@ViewInject(R.id.img_xueyajiankan_home)
	private ImageView jianKanImg;
	@ViewInject(R.id.tv_xueyajiankan_home)
	private TextView jianKanTv;
	@ViewInject(R.id.tv_xueyajiankan_value_home)
	private TextView jianKanValueTv;
	
	// 使用指南
	@ViewInject(R.id.img_shiyongzhinan_home)
	private ImageView zhiNanImg;
	@ViewInject(R.id.tv_shiyongzhinan_home)
	private TextView zhiNanTv;
	@ViewInject(R.id.tv_shiyongzhinan_value_home)
	private TextView zhiNanValueTv;
	
	/**
	 * Assigned in initView and used by every request, toast and intent below, so initData relies
	 * on initView having run first.
	 */
	private Context context;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home_layout, null);
		// Fills the @ViewInject fields from this view; homeHandler case 40001 writes to those
		// fields, so this must run before any manual response arrives.
		ViewUtils.inject(this, view);
		jv_banner = view.findViewById(R.id.home_banner);
		mIndicator = view.findViewById(R.id.index_product_images_indicator);
		liangxueya = view.findViewById(R.id.view_liangxueya_home);
		wendoctor = view.findViewById(R.id.view_wendoctor_home);
		selectyongyao = view.findViewById(R.id.view_selectyongyao_home);
		useguide = view.findViewById(R.id.layout_useguide_home);
		bloodhealth = view.findViewById(R.id.layout_bloodhealth_home);
		liangxueya.setOnClickListener(this);
		wendoctor.setOnClickListener(this);
		selectyongyao.setOnClickListener(this);
		useguide.setOnClickListener(this);
		bloodhealth.setOnClickListener(this);
		context = getActivity();
		return view;
	}
	
	@Override
	protected void initData() {
		currUser = UserDao.getInstance(context).getUser();
		setContentShown(true);
		// Created before getBanners so homeHandler case 4000 always has a list to clear.
		mBanners = new ArrayList<Banner>();
		// The three requests run independently and their responses may reach homeHandler in any
		// order, since each message code updates separate state.
		getBanners();
		getManual();
		loginZidong();
		//保存context
		BaseApplication.applicationContext = context.getApplicationContext();
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				int index = jv_banner.getCurrentItem();
				// Wraps to the first page: with 3 banners, at index 2 the index becomes -1 and the
				// pager moves to 0.
				if (index == mBanners.size() - 1) {
					index = -1;
				}
				jv_banner.setCurrentItem(index + 1);
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, 3000);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Turns network response bodies into UI state on the main thread, keyed by the message code
	 * the request methods set; the outer catch discards any exception, leaving the screen as it
	 * was.
	 */
	Handler homeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			FragmentActivity activity = getActivity();
			try {
				if (activity == null) {
					return;
				}
				switch (msg.what) {
				// Banner
				case 4000:
					// Cleared first so a repeated response replaces the list instead of appending
					// to it.
					mBanners.clear();
					String contentBanner = msg.obj.toString();
					try {
						JSONArray array = new JSONArray(contentBanner);
						if (array != null && array.length() > 0) {
							JSONObject obj = null;
							for (int i = 0; i < array.length(); i++) {
								obj = array.getJSONObject(i);
								Banner banner = new Banner();
								// Missing keys fall back to 0 or an empty string instead of
								// throwing.
								banner.setId(obj.has("id") ? obj.getInt("id") : 0);
								banner.setSeq(obj.has("seq") ? obj.getInt("seq") : 0);
								banner.setUrl(obj.has("url") ? obj.getString("url") : "");
								banner.setImage(obj.has("image") ? obj.getString("image") : "");
								banner.setImageView(null);
								mBanners.add(banner);
							}
						}
					} catch (Exception e) {
					}
					// An empty or unparseable response leaves the pager without an adapter and
					// starts no rotation.
					if (mBanners.size() > 0) {
						initBanner();
					}
					break;
				case 40001:
					String contentManual = msg.obj.toString();
					manuals = BaseApplication.getGson().fromJson(contentManual, new TypeToken<List<HomeManual>>() {
					}.getType());
					if(manuals.size() > 0) {
						for (HomeManual manual : manuals) {
							// Entries whose type equals this literal fill the guide card and every
							// other type fills the blood-pressure card; if several entries share a
							// card, the last one wins.
							if ("使用指南".equals(manual.getUserManualType())) {
								ImageLoader.getInstance().displayImage(manual.getPicture(), zhiNanImg);
								zhiNanTv.setText(manual.getTitle());
								zhiNanValueTv.setText(manual.getContent());
							}else {
								ImageLoader.getInstance().displayImage(manual.getPicture(), jianKanImg);
								jianKanTv.setText(manual.getTitle());
								jianKanValueTv.setText(manual.getContent());
							}
						}
					}
					break;
				case 40002:
					String content = msg.obj.toString();
					try {
						// The code comes from the top-level "code" field; only POST_OK acts,
						// storing the parsed customer in BaseApplication, where
						// JinRiYongYaoFragment later reads it.
						int code = Integer.parseInt(new JSONObject(content).get("code").toString());
						if (code == NetConfig.POST_ERRO && context != null) {
						} else if (code == 4051 && context != null) {
						} else if (code == 4052 && context != null) {
						} else if (code == NetConfig.POST_OK && context != null) {
							CustmerXiangXiEntity custmer = BaseApplication.getGson().fromJson(content, CustmerXiangXiEntity.class);
							BaseApplication.setCustmer(custmer);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AbToastUtil.showToast(context, "数据解析错误");
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		currUser = UserDao.getInstance(context).getUser();
		// For shiFouPei values 2, 3 or 4 the Bluetooth LE service is disconnected; then, on every
		// resume, the flag is reset to 1 and isLoadData to false.
		if(AbConstant.shiFouPei == 2 || AbConstant.shiFouPei == 3 || AbConstant.shiFouPei == 4){
			if(BaseApplication.getmBluetoothLeService() != null){
				BaseApplication.getmBluetoothLeService().disconnect();
			}
		}
        AbConstant.shiFouPei = 1;
    	AbConstant.isLoadData = false;
	}

	/**
	 * Non-cancelable alert shown when the device lacks BLE support; neither button listener does
	 * anything.
	 */
	public void showDialogThree() {
		// 创建
		AbDialogUtil.showAlertDialog(
				getActivity(),
				R.drawable.ic_alert,
				"程序安装提示",
				"很抱歉，您的手机系统版本太低，请使用安卓4.3且支持蓝牙4.0或者苹果4以上的手机!",
				new AbAlertDialogFragment.AbDialogOnClickListener() {
					@Override
					public void onPositiveClick() {
					}

					@Override
					public void onNegativeClick() {
					}
				}).setCancelable(false);
	}

	private void initBanner() {
		jv_banner.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		jv_banner.setCurrentItem(0);
		// Posts one rotation message per call, so each non-empty banner response schedules
		// another.
		handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, 3000);
		jazzViewPagerAdapter = new JazzViewPagerAdapter(context, mBanners, jv_banner, mIndicator);
		jv_banner.setAdapter(jazzViewPagerAdapter);
		// The adapter also receives page-change events; it was given mIndicator above.
		jv_banner.setOnPageChangeListener(jazzViewPagerAdapter);
		jazzViewPagerAdapter.setCallBack(new JazzViewPagerAdapter.IjazzViewPagerCallBack() {
			@Override
			public void onViewClick(Banner banner) {
				// Opens the banner URL with any app that handles ACTION_VIEW; a parse or launch
				// exception, for example when no app handles the URL, is swallowed.
				try {
					Uri uri = Uri.parse(banner.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// BLE support is checked before login, so an unsupported device always gets the dialog,
		// logged in or not.
		if (v.getId() == R.id.view_liangxueya_home) {
			if (currUser == null) {
				if(!BaseApplication.isZhiChiBLE){
					showDialogThree();
				}else{
					AbIntentUtil.startA(getActivity(), LoginActivity.class);
				}
			} else {
				if(!BaseApplication.isZhiChiBLE){
					showDialogThree();
				}else{
					AbIntentUtil.startA(getActivity(), MeasureBloodActivity.class);
				}
				
			}
		} else if (v.getId() == R.id.view_wendoctor_home) {
			if (currUser == null) {
				AbIntentUtil.startA(getActivity(), LoginActivity.class);
			} else {
				AbIntentUtil.startA(getActivity(), WenDoctorActivity.class);
			}
		} else if (v.getId() == R.id.view_selectyongyao_home) {
			if (currUser == null) {
				AbIntentUtil.startA(getActivity(), LoginActivity.class);
			} else {
				AbIntentUtil.startA(getActivity(), JinRiYongYaoActivity.class);
			}
		} else if (v.getId() == R.id.layout_useguide_home) {
			// The guide and blood-health entries open without a login check.
			AbIntentUtil.startA(getActivity(), UseGuiderActivity.class);
		} else if (v.getId() == R.id.layout_bloodhealth_home) {
			AbIntentUtil.startA(getActivity(), BloodHealthActivity.class);
		}
	}
	
	/**
	 * Runs only when the stored phone, password and user type are all non-empty; a 200 response is
	 * forwarded as message 40002, and any other status reaching onSuccess is dropped.
	 */
	public void loginZidong() {
		if(!AbStrUtil.isEmpty(BaseApplication.getCustmerPhone()) && 
				!AbStrUtil.isEmpty(BaseApplication.getCustmerPwd()) && 
				!AbStrUtil.isEmpty(BaseApplication.getCustmerType())){
			AbRequestParams params = new AbRequestParams();
			params.put("mobile", BaseApplication.getCustmerPhone());
			params.put("password", BaseApplication.getCustmerPwd());
			params.put("userType", BaseApplication.getCustmerType());
			//设备类型
			params.put("patient.photoType", "ANDROID");
			params.put("cid", "123456");
			AbHttpUtil.getInstance(context).post(context, "https://api.example/app/front/patient/patientLogin", params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onFinish() {
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// On failure the server content itself is shown as the toast text.
					AbToastUtil.showToast(context, content);
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					if (statusCode == 200) {
						Message msg = new Message();
						msg.what = 40002;
						msg.obj = content;
						homeHandler.sendMessage(msg);
					}
				}
			});
		}
	}
	
	/**
	 * Requests the banners with BANNERTYPE set to PATIENT; a 200 body becomes message 4000 for
	 * homeHandler.
	 */
	public void getBanners() {

		AbRequestParams params = new AbRequestParams();
		params.put("BANNERTYPE", "PATIENT");
		AbHttpUtil.getInstance(context).post(context, "http://api.example/app/front/homePage/getHomePage", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, content);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {
					Message msg = new Message();
					msg.what = 4000;
					msg.obj = content;
					homeHandler.sendMessage(msg);
				}
			}
		});
	}
	
	public void getManual(){

		// Posts with no parameters; a 200 body becomes message 40001 for homeHandler.
		AbHttpUtil.getInstance(context).post(context, "http://api.example/app/front/homePage/userManual", new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, content);
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == 200) {
					Message msg = new Message();
					msg.what = 40001;
					msg.obj = content;
					homeHandler.sendMessage(msg);
				}
			}
		});
	}

}
