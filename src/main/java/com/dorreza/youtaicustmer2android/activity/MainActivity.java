/*
 * Runs the tabbed main screen: MyTabWidget reports clicks to onTabSelected, which in one
 * transaction hides what is in R.id.center_layout and shows or adds the chosen fragment. The home,
 * blood-pressure and mine fragments are created on first use and after that only hidden and shown,
 * while the exclusive-doctor fragment is removed and rebuilt on each visit. Tabs 1 and 3 need the
 * user read from UserDao; without one they open LoginActivity and refuse the switch. Back must be
 * pressed twice within two seconds to finish.
 */
package com.dorreza.youtaicustmer2android.activity;

import ab.ProgressWheel;
import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDateUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.mydoctor.FindMyDoctorRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.mydoctor.FindMyDoctorReponse;
import com.dorreza.youtaicustmer2android.bean.MyDoctor;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.fragment.CheckBloodPreFragment;
import com.dorreza.youtaicustmer2android.fragment.ExclusiveDoctorFragment;
import com.dorreza.youtaicustmer2android.fragment.HomeFragment;
import com.dorreza.youtaicustmer2android.fragment.MineFragment;
import com.dorreza.youtaicustmer2android.util.AppManager;
import com.dorreza.youtaicustmer2android.widget.MyTabWidget;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements MyTabWidget.OnTabSelectedListener {

	private HomeFragment homeFragment;
	private MineFragment mineFragment;
	private ExclusiveDoctorFragment doctorFragment;
	private CheckBloodPreFragment bloodPreFragment;
	private MyTabWidget tab_widget;
	/**
	 * Index of the last tab switch that went through; onSaveInstanceState stores it under "index"
	 * and onRestoreInstanceState reads it back.
	 */
	private int mIndex = 0;
	private FragmentManager mFragmentManager;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;

	private TimerTask timeTask = null;
	/**
	 * Set by the first back press and cleared by handler 2000 ms later; while it is true, a back
	 * press finishes the activity.
	 */
	private boolean isExit = false;

	private Timer timer = null;
	private Handler handler = new Handler();

	/**
	 * A null value makes isUserLogin send the user to LoginActivity.
	 */
	private User currUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println(AbDateUtil.getCurrentDate("HH:mm"));
		currUser = UserDao.getInstance(this).getUser();
		super.onCreate(savedInstanceState);
		mFragmentManager = this.getSupportFragmentManager();
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		tab_widget = findViewById(R.id.tab_widget);
		tab_widget.setOnTabSelectedListener(this);

		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// On a new instance the field is still null, so the home fragment is added here and tab 0
		// is what shows first, matching mIndex 0.
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			transaction.add(R.id.center_layout, homeFragment);
		} else {
			transaction.show(homeFragment);
		}
		transaction.commit();
	}

	public boolean onTabSelected(int index) {
		// Everything is hidden first so only the chosen fragment stays visible. A refused tab
		// returns before commit, so the hide steps are discarded: pressing tab 3 with no user
		// opens LoginActivity, leaves the current fragment showing, keeps mIndex and returns
		// false.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if(homeFragment==null){
				 homeFragment = new HomeFragment();
				 transaction.add(R.id.center_layout, homeFragment);
			}else{
				 transaction.show(homeFragment);
			}
		
			break;
		case 1:
			// 专属医生页每次重新创建
			if (isUserLogin()) {
				// hideFragments has just removed the previous instance rather than hiding it, so a
				// new one is built every time this tab is picked.
				doctorFragment = new ExclusiveDoctorFragment();

				transaction.add(R.id.center_layout, doctorFragment);
			} else {
				return false;
			}
			break;
		case 2:
			if(bloodPreFragment == null){
				bloodPreFragment = new CheckBloodPreFragment();
				transaction.add(R.id.center_layout, bloodPreFragment);
			}else{
				transaction.show(bloodPreFragment);
			}
			
			break;
		case 3:
			// 我的
			if (isUserLogin()) {
				if(mineFragment==null){
					mineFragment = new MineFragment();
					transaction.add(R.id.center_layout, mineFragment);
				}else{
					transaction.show(mineFragment);
				}
				
			} else {
				return false;
			}

			break;
		// An index outside 0 to 3 still hides everything, records the index and returns true.
		default:
			break;
		}
		mIndex = index;
		// This commit goes through even after state has been saved, at the cost of the change
		// being lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
		return true;
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}

		if (doctorFragment != null) {
			transaction.remove(doctorFragment);
		}
		
		if(bloodPreFragment!=null){
			transaction.hide(bloodPreFragment);
		}
		
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	/**
	 * Besides answering, this starts LoginActivity whenever no user is loaded, so callers only
	 * need to stop on false.
	 */
	private boolean isUserLogin() {

		if (currUser == null) {
			AbIntentUtil.startA(MainActivity.this, LoginActivity.class);
			return false;
		} else {
			return true;
		}
	}


	private void findMyDoctor() {
		// Any loading dialog still showing is closed before the field is replaced, so only one is
		// on screen.
		if (dialog != null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = createLoadingDialog(MainActivity.this, "数据加载中,请稍候...");
		dialog.show();

		// currUser must be non-null here, as its user id is read directly.
		FindMyDoctorRequest request = new FindMyDoctorRequest(currUser.getUserId());
		request.start(MainActivity.this, new APIResponseHandler<FindMyDoctorReponse>() {
			@Override
			public void handleResponse(FindMyDoctorReponse response) {
				if (MainActivity.this == null) {
					return;
				}

				if (dialog != null&&dialog.isShowing()) {
					dialog.dismiss();
				}

				// POST_OK with a doctor opens ChatOnlineActivity with that doctor's mobile as the
				// "phone" extra; 4053 leads to dialog2; POST_OK without data and every other code
				// show the same error toast.
				if (response.getCode() == NetConfig.POST_OK) {

					MyDoctor mydoctor = response.getData();
					if (mydoctor != null) {
						Intent intent = new Intent(MainActivity.this, ChatOnlineActivity.class);
						intent.putExtra("phone", mydoctor.getDoctorMobile());
						startActivity(intent);
					} else {
						Toast.makeText(MainActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
					}
				}else if(response.getCode()==4053){
					dialog2();
				}else if (response.getCode() == 4052) {
					Toast.makeText(MainActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleError(String errorCode, String message) {
				if (MainActivity.this == null) {
					return;
				}

				if (dialog != null&&dialog.isShowing()) {
					dialog.dismiss();
				}

				// A null or empty message falls back to a fixed error text.
				AbToastUtil.showToast(MainActivity.this,(TextUtils.isEmpty(message) ? "哎呀!系统奔溃了,请请重试..." : message));
			}
		});
	}
	protected void dialog2() {
		
		// Confirm opens WenDoctorActivity with a "types" extra set to the string "types" and
		// closes the dialog; cancel only closes it.
		showWarningDialog2("", "您还没有专属医生哦，快去添加吧", "确定", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				Intent mIntent = new Intent(MainActivity.this,
						WenDoctorActivity.class);
				mIntent.putExtra("types", "types");
				startActivity(mIntent);
				sweetAlertDialog.dismiss();
				

			}

		}, "取消", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				
			}

		});
		
	}
	private Dialog dialog;

	/**
	 * Builds the dialog without showing it, so the caller must call show(); being non-cancelable,
	 * it closes only through dismiss(), as findMyDoctor does in both callbacks.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		// 首先得到整个View
		View v = LayoutInflater.from(context).inflate(R.layout.herily_alertex_dialog_custom_frame_layout, null);
		ProgressWheel spaceshipImage = v.findViewById(R.id.customFrameLoadImg);
		spaceshipImage.stopSpinning();
		// 执行动画
		spaceshipImage.startSpinning();

		TextView tipTextView = v.findViewById(R.id.customFrameMsg);// 提示文字

		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
	/**
	 * 显示提示框
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param confirmButText
	 *            确定按钮文字
	 * @param onConfirmListener
	 *            确定按钮响应
	 * @param cancelConent
	 *            取消按钮文字
	 * @param onCancleListener
	 *            取消按钮响应
	 */
	public SweetAlertDialog showWarningDialog2(String title, String content,
			String confirmButText, SweetAlertDialog.OnSweetClickListener onConfirmListener,
			String cancelConent, SweetAlertDialog.OnSweetClickListener onCancleListener) {
		SweetAlertDialog sweetDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE);
		sweetDialog.setContentText(AbStrUtil.parseEmpty(content));
		sweetDialog.setTitleText(AbStrUtil.parseEmpty(title));
		sweetDialog.setConfirmText(AbStrUtil.parseEmpty(confirmButText));
		sweetDialog.setConfirmClickListener(onConfirmListener);
		sweetDialog.showCancelButton(true);
		sweetDialog.setCancelText(AbStrUtil.parseEmpty(cancelConent));
		sweetDialog.setCancelClickListener(onCancleListener);
		sweetDialog.show();
		return sweetDialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", mIndex);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIndex = savedInstanceState.getInt("index");
	}

	public void onBackPressed() {
		// Trace: the first press sets isExit and shows the toast; a second press within 2000 ms
		// finishes the activity; otherwise the posted Runnable resets the flag and the next press
		// starts over.
		if (isExit) {
			finish();
		} else {
			isExit = true;
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			// 两秒内再次按返回键才退出
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a login or logout done in another screen changes what tabs 1
		// and 3 allow.
		currUser = UserDao.getInstance(this).getUser();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
