/*
 * Builds the profile tab: a header with the customer's name, phone and avatar, plus eight rows.
 * Seven of the rows open an activity, and the share row opens a bottom popup. The popup's buttons
 * are bound by xUtils @OnClick to OnClick, which calls shareToOther with a ShareSDK platform name.
 * ShareSDK reports back through the PlatformActionListener callbacks, which post a code to
 * mHandler, and handleMessage shows the toast and dismisses the progress dialog. That one
 * ProgressDialog field is shared: shareToOther shows it, while mHandler and onResume dismiss it.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.DoctorGeRenZiLiaoActivity;
import com.dorreza.youtaicustmer2android.activity.MyBingLiActivity;
import com.dorreza.youtaicustmer2android.activity.MyFamilyActivity;
import com.dorreza.youtaicustmer2android.activity.MyJianYiActivity;
import com.dorreza.youtaicustmer2android.activity.MyQianBaoActivity;
import com.dorreza.youtaicustmer2android.activity.SettingActivity;
import com.dorreza.youtaicustmer2android.activity.ShoppingActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.UTHeadUrl;
import com.dorreza.youtaicustmer2android.widget.RoundImageView;

import java.util.HashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {
	/** 个人信息 */
	private View gerenxinxi;
	/** 我的病历 */
	private View bingli;
	/** 购物 */
	private View shopping;
	/** 我的钱包 */
	private View qianbao;
	/** 我的家庭 */
	private View family;
	/** 我的建议 */
	private View jianyi;
	/** 设置 */
	private View setting;
	/** 分享 */
	private View fenxiang;
	@ViewInject(R.id.img_user_head_mine)
	private RoundImageView userHeadImg;
	@ViewInject(R.id.tv_user_name_mine)
	private TextView custmerNameTv;
	@ViewInject(R.id.tv_user_phonenum_mine)
	private TextView custmerPhoneTv;
	/**
	 * Replaced by a new PopupWindow each time showSharePop runs.
	 */
	private PopupWindow pop;
	/** 分享成功 */
	private static final int SHARE_SUCCESS = 0x7ffffffE;
	/** 分享失败 */
	private static final int SHARE_FAIL = 0x7ffffffD;
	/**
	 * Message codes that onComplete, onError and onCancel send to mHandler; they only need to
	 * differ from one another.
	 */
	private static final int SHARE_CANCLE = 0x7ffffffC;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_mine_layout, null);
		ViewUtils.inject(this, view);
		gerenxinxi = view.findViewById(R.id.layout_gerenxinxi_mine);
		bingli = view.findViewById(R.id.layout_mybingli_mine);
		shopping = view.findViewById(R.id.layout_shopping_mine);
		qianbao = view.findViewById(R.id.layout_myqianbao_mine);
		family = view.findViewById(R.id.layout_myfamily_mine);
		jianyi = view.findViewById(R.id.layout_myjianyi_mine);
		setting = view.findViewById(R.id.layout_setting_mine);
		fenxiang = view.findViewById(R.id.layout_fenxiang_mine);
		gerenxinxi.setOnClickListener(this);
		bingli.setOnClickListener(this);
		shopping.setOnClickListener(this);
		qianbao.setOnClickListener(this);
		family.setOnClickListener(this);
		jianyi.setOnClickListener(this);
		setting.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		// No back listener is passed for this top-level tab.
		setActionBarDefault("我的", null);
		setContentShown(true);
		// The header is only filled when BaseApplication holds a customer; otherwise the layout's
		// defaults stay.
		if(BaseApplication.getCustmer() != null) {
			
			custmerNameTv.setText(BaseApplication.getCustmer().getName());
			custmerPhoneTv.setText(AbStrUtil.parseEmpty(BaseApplication.getCustmer().getMobile()));
			// The avatar URL is the fixed files prefix with the stored head-photo path appended
			// directly, with no separator added.
			ImageLoader.getInstance().displayImage(
					"http://www.clinic-portal.example/files"
					+ BaseApplication.getCustmer().getHeadPhoto(),
					userHeadImg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(BaseApplication.getCustmer() != null) {
			// Name and head photo are read from UserDao's stored user here, while the phone still
			// comes from BaseApplication, so the header shows whatever UserDao holds each time the
			// tab resumes.
			custmerNameTv.setText(UserDao.getInstance(context).getUser().getUserName());
			custmerPhoneTv.setText(AbStrUtil.parseEmpty(BaseApplication.getCustmer().getMobile()));
			ImageLoader.getInstance().displayImage(
					"http://www.clinic-portal.example/files"
					+ UserDao.getInstance(context).getUser().getHeadPhoto(),
					userHeadImg);
		}
		
		// A progress dialog still open on return, such as after a share that never called back, is
		// closed here; otherwise the isShowing check in shareToOther would block every later
		// share.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_gerenxinxi_mine) {
			AbIntentUtil.startA(getActivity(), DoctorGeRenZiLiaoActivity.class);
		} else if (v.getId() == R.id.layout_mybingli_mine) {
			AbIntentUtil.startA(getActivity(), MyBingLiActivity.class);
		} else if (v.getId() == R.id.layout_shopping_mine) {
			AbIntentUtil.startA(getActivity(), ShoppingActivity.class);
		} else if (v.getId() == R.id.layout_myqianbao_mine) {
			AbIntentUtil.startA(getActivity(), MyQianBaoActivity.class);
		} else if (v.getId() == R.id.layout_myfamily_mine) {
			AbIntentUtil.startA(getActivity(), MyFamilyActivity.class);
		} else if (v.getId() == R.id.layout_myjianyi_mine) {
			AbIntentUtil.startA(getActivity(), MyJianYiActivity.class);
		} else if (v.getId() == R.id.layout_setting_mine) {
			AbIntentUtil.startA(getActivity(), SettingActivity.class);
		} else if (v.getId() == R.id.layout_fenxiang_mine) {
			showSharePop();
		}
	}
	
	/**
	 * 显示分享弹窗
	 */
	private void showSharePop(){
		View contentView=LayoutInflater.from(context)
				.inflate(R.layout.pop_share_layout, null);
		// Injecting this popup's view binds the @OnClick method OnClick to the three share buttons
		// inside it; without this, those buttons do nothing.
		ViewUtils.inject(this, contentView);
		// Full width and content height; it is anchored to the bottom of the activity's decor view
		// with zero offsets.
		pop=new PopupWindow(contentView,LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Together with the non-null background set next, this lets a touch outside close the
		// popup.
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		pop.setAnimationStyle(R.anim.pop_anim);
		pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	@OnClick(value={R.id.id_frag_mine_share_qq,R.id.id_frag_mine_share_wechat,
			R.id.id_frag_mine_share_wechatm})
	public void OnClick(View view){
		if(view.getId()==R.id.id_frag_mine_share_qq){
			shareToOther(QQ.NAME);
		} else if(view.getId()==R.id.id_frag_mine_share_wechat){
			shareToOther(Wechat.NAME);
		} else if(view.getId()==R.id.id_frag_mine_share_wechatm){
			shareToOther(WechatMoments.NAME);
		}
	}

	/**
	 * Created lazily by the first shareToOther call and reused after that; its isShowing state is
	 * what marks a share as in progress.
	 */
	ProgressDialog dialog;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHARE_SUCCESS) {
				AbToastUtil.showToast(getActivity(), "分享成功");
				dialog.dismiss();
			} else if (msg.what == SHARE_FAIL) {
				// The message depends on the error's class name: a missing WeChat client or
				// unsupported timeline gets the install hint, and any other error gets a plain
				// failure toast.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					AbToastUtil.showToast(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
				} else {
					AbToastUtil.showToast(getActivity(), "分享失败");
				}
				dialog.dismiss();
			} else if (msg.what == SHARE_CANCLE) {
				dialog.dismiss();
			}
		};
	};

	/**
	 * 分享到指定平台
	 */
	protected void shareToOther(String flag) {
		// The first call creates a cancelable, indeterminate dialog. If the dialog is already
		// showing, a share is still pending, so the method returns without starting a second one.
		// Otherwise the existing dialog is shown again.
		if (dialog == null) {
			dialog = ProgressDialog.show(getActivity(), null, "分享中,请稍候...", true, true);
		} else if (dialog.isShowing()) {
			return;
		} else {
			dialog.show();
		}
		
		ShareSDK.initSDK(getActivity());
		Platform plat = null;
		// Only the three names that OnClick passes select a platform.
		if(Wechat.NAME.equals(flag)) {
			plat = ShareSDK.getPlatform(getActivity(),Wechat.NAME);
		} else if(QQ.NAME.equals(flag)) {
			plat = ShareSDK.getPlatform(getActivity(),QQ.NAME);
		} else if(WechatMoments.NAME.equals(flag)){
			plat = ShareSDK.getPlatform(getActivity(),WechatMoments.NAME);
		}
		
		if(plat != null) {
			// This fragment receives the result callbacks, which relay into mHandler.
			plat.setPlatformActionListener(this);
			Platform.ShareParams sp = new Platform.ShareParams();
	        sp.setShareType(1);
	        sp.setShareType(4);
	        sp.setTitle(getResources().getString(R.string.share_title));
	        sp.setText(getResources().getString(R.string.share_content));
	        sp.setImagePath("");
	        // QQ gets a title link and a remote icon URL built from UTHeadUrl; WeChat and Moments
	        // get a page link and a bitmap decoded from the app logo drawable.
	        if(QQ.NAME.equals(flag)) {
	        	sp.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorreza.youtaicustmer2android"); // 标题的超链接
	        	sp.setImageUrl(UTHeadUrl.utheadurl+"/icon/hz.png");
	        } else {
	        	sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorreza.youtaicustmer2android");
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_applogs));
	        }
            
            // 执行分享
            plat.share(sp);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call made on each share.
		ShareSDK.stopSDK(getActivity());
	}

	@Override
	public void onCancel(Platform platform, int action) {
		mHandler.sendEmptyMessage(SHARE_CANCLE);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		mHandler.sendEmptyMessage(SHARE_SUCCESS);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The Throwable travels in msg.obj so handleMessage can inspect its class name.
		Message msg = new Message();
		msg.what = SHARE_FAIL;
		msg.obj = throwable;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Shows a warning whose only button simply dismisses it.
	 */
	protected void waringDialog() {
		showWarningDialog("","您没有权限","取消",new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
	}
}
