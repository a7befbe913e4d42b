/*
 * Shows and edits the logged-in patient's profile. It posts the patient id to fetch the profile,
 * then parses the JSON reply through a Handler and fills the avatar, name, phone, community
 * address and region fields. When the server returns no city, it takes the shared location client
 * from BaseApplication and registers the region TextView there as the place for the result. A new
 * avatar is picked from the gallery or shot with the camera, passed to CropImageActivity, and the
 * cropped file is kept until save sends it with the name and region through PersonInfoRequest. The
 * region can also be chosen from three linked wheels whose listeners write countryTxt, cityTxt and
 * cctiyTxt.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbDialogUtil;
import ab.util.AbFileUtil;
import ab.util.AbLogUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.CropImageActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.personinfo.PersonInfoRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.personinfo.PersonInfoResponse;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.CustmerXiangXiEntity;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.view.iosdialog.IosDialog;
import com.dorreza.youtaicustmer2android.view.iosdialog.SheetItem;
import com.dorreza.youtaicustmer2android.view.wheelciy.AddressData;
import com.dorreza.youtaicustmer2android.view.wheelciy.OnWheelChangedListener;
import com.dorreza.youtaicustmer2android.view.wheelciy.WheelView;
import com.dorreza.youtaicustmer2android.view.wheelciy.adapters.AbstractWheelTextAdapter;
import com.dorreza.youtaicustmer2android.view.wheelciy.adapters.ArrayWheelAdapter;
import com.dorreza.youtaicustmer2android.widget.MyAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 * */
public class DoctorGeRenZiLiaoFragment extends BaseFragment {

	// 各控件
	@ViewInject(R.id.img_user_head_gerenxinxi)
	private ImageView userHeadImg;
	@ViewInject(R.id.edt_user_name_gerenxinxi)
	private EditText userNameEdt;
	@ViewInject(R.id.edt_userphone_gerenxinxi)
	private TextView userPhoneTv;
	@ViewInject(R.id.edt_city_value_gerenxinxi)
	private TextView cityValueTv;
	@ViewInject(R.id.btn_save_gerenxinxi)
	private Button saveBtn;
	@ViewInject(R.id.edt_suozaishequ)
	private EditText edit_shequ;
	
	/**
	 * Values sent on save, taken from the wheel texts, or from the BaseApplication location values
	 * when no province text is set.
	 */
	private String custmerName;// 名字
	private String province;
	private String city;
	private String district;

	// 文件路径
	private File PHOTO_DIR = null;
	/**
	 * File the camera writes into; its path is read back in onActivityResult, so it must still be
	 * set when the camera returns.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private String mFileName;

	// 个人信息
	private Context context;
	/**
	 * Last profile parsed from the server; it is read only inside the Handler.
	 */
	CustmerXiangXiEntity custmer;
	/**
	 * Locally stored user: when isRelation() is true the save button is hidden, and after a
	 * successful save its head photo and name are replaced and it is stored again.
	 */
	private User currUser;

	// 获取图片路径
	String path_h;
	/**
	 * Cropped avatar file passed to PersonInfoRequest; it stays null until a crop returns, so a
	 * save without a new photo passes null.
	 */
	private File cropImgFileh;

	// 启动图片裁剪回传的值
	private static final int CAMERA_CROP_DATA_H = 3026;
	// 启动相机拍照回传的值
	private static final int CAMERA_WITH_DATA_H = 3024;
	// 启动手机相册回传的值
	private static final int PHOTO_PICKED_WITH_DATA_H = 3025;

	// 定位
	private LocationClient mLocationClient;
	/**
	 * Battery-saving mode and the bd09ll coordinate type are applied by initLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor = "bd09ll";

	// 三个省市区的字符串
	public String countryTxt;
	/**
	 * Province, city and district texts, set by the wheel listeners or from the server reply;
	 * updateCustmerXinxi sends them whenever countryTxt is not empty.
	 */
	public String cityTxt;
	public String cctiyTxt;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_doctorxinxi, null);
		ViewUtils.inject(this, view);
		context = getActivity();

		// 保存
		saveBtn = view.findViewById(R.id.btn_save_gerenxinxi);
		return view;
	}

	/**
	 * Runs after initView: reads the stored user, sets the title bar whose back button closes the
	 * activity, resolves the photo directory and starts the profile download.
	 */
	@Override
	protected void initData() {
		currUser = UserDao.getInstance(context).getUser();
		if (currUser.isRelation()) {
			saveBtn.setVisibility(View.INVISIBLE);
		}
		// 设置头部
		setActionBarDefault("个人信息", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 获取SDCard指定目录
		String photo_dir = AbFileUtil.getImageDownloadDir(context);
		// With no download directory only a toast is shown and PHOTO_DIR stays null.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(context, "存储卡不存在");

		} else {
			// 照片的下载目录
			PHOTO_DIR = new File(photo_dir);
		}
		setContentShown(true);
		getCustmerXiangxi();
	}

	/**
	 * The avatar opens the gallery/camera sheet, the region field opens the wheel dialog, and the
	 * save button validates and uploads.
	 */
	@OnClick({ R.id.img_user_head_gerenxinxi, R.id.edt_city_value_gerenxinxi,
			R.id.btn_save_gerenxinxi })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_user_head_gerenxinxi:
			showIosDialogHead();
			break;
		case R.id.edt_city_value_gerenxinxi:
			// 自定义的对话框
			View view = dialogm();
			// The wheel listeners inside dialogm() write the three texts as the wheels move;
			// Cancel does nothing and leaves the field's previous text.
			MyAlertDialog dialog = new MyAlertDialog(context)
					.builder()
					.setTitle("社区选择")
					.setView(view)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			// Save only copies the joined texts into the region field; the values themselves were
			// already stored by the wheel listeners.
			dialog.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbToastUtil.showToast(context, countryTxt  + cityTxt
							+ cctiyTxt);
					cityValueTv.setText(countryTxt + cityTxt
							+ cctiyTxt);
				}
			});
			dialog.show();
			break;
		case R.id.btn_save_gerenxinxi:
			updateCustmerXinxi();
			break;

		default:
			break;
		}
	}

	// 百度地图

	// 初始化配置信息
	private void initLocation() {
		// Configures the shared client: a request every 600000 ms (ten minutes), with address info
		// and GPS; it needs mLocationClient to be assigned first.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的定位结果坐标系
		option.setScanSpan(600000);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// gps有效时输出GPS结果
		option.setIgnoreKillProcess(true);// stop时不杀死定位进程
		mLocationClient.setLocOption(option);
	}

	/**
	 * 获取个人信息
	 */
	public void getCustmerXiangxi() {
		// Needs a logged-in customer; otherwise only a toast is shown and no request is made.
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
		} else {
			// 打开对话框
			AbDialogUtil.showProgressDialog(context, 0, "数据加载中...");
			// 处理
			AbRequestParams custmerXiangxiParams = new AbRequestParams();
			// The id is sent as a string under the key patient.id.
			custmerXiangxiParams.put("patient.id", ""
					+ BaseApplication.getCustmer().getId());

			AbHttpUtil.getInstance(context).post(context,
					"http://www.clinic.example/app/front/patient/showPatientProfile", custmerXiangxiParams,
					new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						@Override
						public void onSuccess(int statusCode, String content) {
							// Only a 200 status is forwarded; the body travels as Message.obj with
							// what = 4000, so parsing and UI updates happen in the Handler.
							if (statusCode == 200) {
								Message custmerXiangxiMsg = new Message();
								custmerXiangxiMsg.what = 4000;
								custmerXiangxiMsg.obj = content;
								custmerXiangxiHandler
										.sendMessage(custmerXiangxiMsg);
							}
						}

						// 开始执行
						@Override
						public void onStart() {
						}

						// 失败，调用
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							// On failure the response text is shown as a toast and the progress
							// dialog is removed.
							AbToastUtil.showToast(context, content);
							AbDialogUtil.removeDialog(context);
						}

						// 完成后调用，失败，成功
						@Override
						public void onFinish() {
						}
					});
		}
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * fragment; only what = 4000 is handled.
	 */
	Handler custmerXiangxiHandler = new Handler() {

		@Override
		public void handleMessage(Message custmerXiangxiMsg) {
			switch (custmerXiangxiMsg.what) {
			// 获取到服务器数据，设置到界面上
			case 4000:
				String content = custmerXiangxiMsg.obj.toString();
				try {
					// 解析获取到Json数据
					JSONObject custmerXiangxiJson = new JSONObject(content);
					// The reply's code picks the branch: POST_ERRO and 4051 show a toast and close
					// the dialog, while POST_OK fills the screen; each branch also requires
					// context to be set.
					int code = Integer.parseInt(custmerXiangxiJson
							.getString("code").toString());
					if (code == NetConfig.POST_ERRO && context != null) {
						AbToastUtil.showToast(context, "系统异常");
						// 移除对话框
						AbDialogUtil.removeDialog(context);
					} else if (code == 4051 && context != null) {
						AbToastUtil.showToast(context, "id为空");
						// 移除对话框
						AbDialogUtil.removeDialog(context);
					} else if (code == NetConfig.POST_OK && context != null) {
						// The whole reply is mapped onto CustmerXiangXiEntity with the shared Gson
						// instance.
						custmer = BaseApplication.getGson().fromJson(content,
								CustmerXiangXiEntity.class);

						// 设置小区的地址
						edit_shequ.setText(AbStrUtil.parseEmpty(custmer
								.getDetailAdress()));
						// 加载图片，设置名字，设置手机号码
						ImageLoader.getInstance().displayImage(
								"http://www.clinic.example/app" + custmer.getHeadPhoto(),
								userHeadImg);
						userNameEdt.setText(custmer.getName());
						userPhoneTv.setText(custmer.getMobile());

						// 当返回的地址信息是空是重新 定位 ，否则显示服务器返回的地址
						if (AbStrUtil.isEmpty(custmer.getCity())) {
							// An empty city means no stored region: the field shows the
							// placeholder text that updateCustmerXinxi rejects, and the shared
							// location client starts with this TextView registered in
							// BaseApplication as its result target.
							cityValueTv.setText("请选择社区");
							// 定位
							// 从BaseApplication中取定位对象
							mLocationClient = BaseApplication.mLocationClient;
							BaseApplication.mLocationResult = cityValueTv;
							initLocation();
							// Calling requestLocation right after start asks for a fix now instead
							// of waiting out the scan interval.
							mLocationClient.start();// 开启定位
							mLocationClient.requestLocation();
						} else {
							// 小区地址
							cityValueTv.setText(custmer.getProvince()
									+ custmer.getCity() + custmer.getDistrict());
							// Keeping the server values lets a save that never touches the wheels
							// resend the same region.
							countryTxt = custmer.getProvince();
							cityTxt = custmer.getCity();
							cctiyTxt = custmer.getDistrict();
						}
						AbDialogUtil.removeDialog(context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON gives a toast and closes the dialog.
					AbToastUtil.showToast(context, "数据解析错误");
					AbDialogUtil.removeDialog(context);
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * post保存用户信息
	 */
	public void updateCustmerXinxi() {
		/* 1.是否选择了社区 */
		if ("请选择社区".equals(cityValueTv.getText().toString())) {
			// Save is refused while the region field still shows the placeholder text.
			AbToastUtil.showToast(context, "请完善社区信息");
			 
		} else {
			custmerName = userNameEdt.getText().toString();
			// An empty name stops the save with a toast.
			if (AbStrUtil.isEmpty(custmerName)) {
				AbToastUtil.showToast(context, "姓名不能为空");
			} else {

				// With no province text from the wheels or the server, the region falls back to
				// findShenValue, findShiValue and findQuValue in BaseApplication.
				if (AbStrUtil.isEmpty(countryTxt)) {
					province = BaseApplication.findShenValue;
					city = BaseApplication.findShiValue;
					district = BaseApplication.findQuValue;
				} else {
					province = countryTxt;
					city = cityTxt;
					district = cctiyTxt;
				}
				// The avatar part depends on cropImgFileh, which is null unless a crop finished;
				// the community text is read straight from its field.
				PersonInfoRequest request = new PersonInfoRequest(
						"" + BaseApplication.getCustmer().getId(),
						cropImgFileh, custmerName, province, city, district, edit_shequ.getText().toString());
				request.start(context,
						new APIResponseHandler<PersonInfoResponse>() {
							@Override
							public void handleResponse(PersonInfoResponse data) {
								// getActivity() is checked because the reply can arrive after the
								// fragment has left its activity.
								if (getActivity() != null) {
									if (data.getCode() != NetConfig.POST_OK) {
										AbToastUtil.showToast(context, "系统异常");
									} else {
										AbToastUtil.showToast(context, "修改成功");
										// On success the stored user takes the returned photo and
										// name and is saved before the screen closes.
										if (currUser != null) {
											currUser.setHeadPhoto(data
													.getHeadPhoto());
											currUser.setUserName(data.getName());
											UserDao.getInstance(context).saveUser(
													currUser);
										}
										getActivity().finish();

									}
								}
							}

							@Override
							public void handleError(String status,
									String message) {
								if (getActivity() != null) {
									AbToastUtil.showToast(context, "系统异常");
								}
							}
						});
			}
		}
	}

	// 弹出选择框，更换本地图像和拍照
	private void showIosDialogHead() {
		// Two-item action sheet; the item numbers 0 and 1 select gallery or camera in the switch
		// below.
		final IosDialog iosDialog = new IosDialog(context);
		ArrayList<SheetItem> listSheetItems = new ArrayList<SheetItem>();
		listSheetItems.add(new SheetItem("本地相册", 0));
		listSheetItems.add(new SheetItem("相机拍照", 1));
		iosDialog.setSheetItems(listSheetItems,
				new IosDialog.OnSheetMyItemClickListner() {
					@Override
					public void onClickItem(int which) {
						switch (which) {
						case 0:
							try {
								Intent intentFromGallery = new Intent(
										Intent.ACTION_GET_CONTENT, null);
								intentFromGallery.setType("image/*"); // 选中图片
								startActivityForResult(intentFromGallery,
										PHOTO_PICKED_WITH_DATA_H);
							} catch (ActivityNotFoundException e) {
								AbToastUtil.showToast(context, "没有找到照片");
							}
							break;
						case 1:
							// 判断存储卡是否可用，存储照片文件
							String status_h = Environment
									.getExternalStorageState();
							// The camera path needs mounted external storage because the photo
							// file goes into PHOTO_DIR.
							if (status_h.equals(Environment.MEDIA_MOUNTED)) {
								int PHOTO_REQUEST_CAREMA_H = CAMERA_WITH_DATA_H;// 照片相机返回码
								try {
									// 用时间命名照片（毫秒）
									mFileName = System.currentTimeMillis()
											+ ".jpg";
									// The name is the current time in milliseconds plus .jpg, e.g.
									// 123456.jpg. Its Uri goes to the camera as EXTRA_OUTPUT, so
									// the image is read from this file, not from the result
									// Intent.
									mCurrentPhotoFile = new File(PHOTO_DIR,
											mFileName);
									Intent intent_h = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE,
											null);
									// 传递一个相机文件路径到相机，用于保存相机拍完的图片
									intent_h.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(mCurrentPhotoFile));
									startActivityForResult(intent_h,
											PHOTO_REQUEST_CAREMA_H);
								} catch (Exception e) {
									// Any exception while starting the camera, not only a missing
									// camera app, ends here with the same toast.
									AbToastUtil.showToast(context, "未找到系统相机程序");
								}
							} else {
								AbToastUtil.showToast(context, "没有可用的存储卡");
							}
							break;
						default:
							break;
						}
					}
				});
		iosDialog.show();
	}

	/**
	 * Results form a chain: a camera or gallery result starts CropImageActivity with the source
	 * path under PATH, and the crop result brings the cropped path back under PATH. Any result
	 * other than RESULT_OK is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode_h, int resultCode_h,
			Intent mIntent) {
		getActivity();
		if (resultCode_h == Activity.RESULT_OK) {
			switch (requestCode_h) {
			// Uses mCurrentPhotoFile, set before the camera started, because the camera wrote to
			// the EXTRA_OUTPUT file.
			case CAMERA_WITH_DATA_H:
				// 将要进行裁剪的图片的路径
				AbLogUtil.d(context, "将要进行裁剪的图片的路径是= "
						+ mCurrentPhotoFile.getPath());
				// 拍的照片进行裁剪的路径
				String currentFilePath2_h = mCurrentPhotoFile.getPath();
				// 启动裁剪界面（图片路径，裁剪的类，返回码）
				Intent intent2_h = new Intent(context, CropImageActivity.class);
				intent2_h.putExtra("PATH", currentFilePath2_h);
				startActivityForResult(intent2_h, CAMERA_CROP_DATA_H);
				break;
			case PHOTO_PICKED_WITH_DATA_H:// 返回头像，显示在个人信息处
				// getPath turns the gallery Uri into a file path; an empty result means the crop
				// cannot start.
				Uri uri_h = mIntent.getData();
				String currentFilePath_h = getPath(uri_h);// 将要进行裁剪的图片的路径
				if (!AbStrUtil.isEmpty(currentFilePath_h)) {
					Intent intent1_h = new Intent(context,
							CropImageActivity.class);
					intent1_h.putExtra("PATH", currentFilePath_h);
					startActivityForResult(intent1_h, CAMERA_CROP_DATA_H);
				} else {
					AbToastUtil.showToast(context, "未在存储卡中找到这个文件");
				}
				break;
			// Only a non-empty PATH replaces the cropped file and the preview; otherwise the
			// earlier choice stays.
			case CAMERA_CROP_DATA_H:
				// 得到图片的路径，显示图片
				if (mIntent.getStringExtra("PATH") != null
						&& !AbStrUtil.isEmpty(mIntent.getStringExtra("PATH"))) {
					// 上传的图片的地址

					path_h = mIntent.getStringExtra("PATH");// 获取到的是经过裁剪的路径
					// 传递参数给上传方法
					cropImgFileh = new File(path_h);
					// 图片路径
					AbLogUtil.d(context, "裁剪后得到的图片的路径是 = " + path_h);
					// 得到bitmap图片
					Bitmap bitmap = getLoacalBitmap(path_h);
					// 显示图片
					userHeadImg.setImageBitmap(bitmap);
				}
				break;
			default:
				;
			}
		}
	}

	/**
	 * 读取本地图片为bitmap
	 */
	private Bitmap getLoacalBitmap(String url) {
		// Decodes the whole file at full size; returns null when opening or reading fails or
		// decoding yields nothing.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 为上传做准备，将图片转化成 path
	 */
	public String getPath(Uri uri) {
		// uri为获取到的图片的所在本地的路径
		// uri对应的路径建立字符串
		String res;
		// 当传过来的uri里面不含信息的时候直接=null
		if (AbStrUtil.isEmpty(uri.getAuthority())) {
			// A Uri without an authority gives null, which the caller reports as a file not found
			// on the storage card.
			res = null;
		} else {
			// Otherwise the MediaStore DATA column of the first row is read as the file path.
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(context, uri, proj, null,
					null, null);
			Cursor cursor = loader.loadInBackground();
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
			cursor.close();
			// 查不到路径时把内容复制到应用私有目录
			if (TextUtils.isEmpty(res)) {
				// When the row has no path, the content is copied in 512-byte chunks to a
				// time-named .png in the app's files directory, and that copy's path is returned.
				InputStream is = null;
				BufferedOutputStream os = null;
				try {
					is = context.getContentResolver().openInputStream(uri);
					File file = new File(context.getFilesDir(),
							System.currentTimeMillis() + ".png");

					// res is set before copying, so both catch blocks reset it to null on failure.
					res = file.getAbsolutePath();

					os = new BufferedOutputStream(
							new FileOutputStream(file));
					int len = 0;
					byte[] buf = new byte[512];
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
						os.flush();
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					res = null;
				} catch (IOException e) {
					e.printStackTrace();
					res = null;
				} finally {
					// Both streams are closed whether or not the copy succeeded.
					try {
						if (is != null) {
							is.close();
						}
						if (os != null) {
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return res;
	}

	/**
	 * Builds three linked wheels over AddressData: changing the province reloads the city wheel,
	 * changing the city reloads the district wheel, and each listener stores its selected text for
	 * the Save button.
	 */
	private View dialogm() {
		View dialogMyView = LayoutInflater.from(context).inflate(
				R.layout.wheelcity_cities_layout, null);
		final WheelView country = dialogMyView
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);// 设置可见的项数
		country.setViewAdapter(new CountryAdapter(context));
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;

		final WheelView city = dialogMyView
				.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		final WheelView ccity = dialogMyView
				.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(city, cities, newValue);
				// Short province names are expanded: the four municipalities get 市, the autonomous
				// regions their full suffix, Hong Kong and Macau 特别行政区, and any other name 省, e.g.
				// 河北 becomes 河北省.
				countryTxt = AddressData.PROVINCES[country.getCurrentItem()];// 获取选中省份文本
				if ("北京".equals(countryTxt)) {
					countryTxt += "市";
				} else if ("天津".equals(countryTxt)) {
					countryTxt += "市";
				} else if ("重庆".equals(countryTxt)) {
					countryTxt += "市";
				} else if ("上海".equals(countryTxt)) {
					countryTxt += "市";
				} else if ("新疆".equals(countryTxt)) {
					countryTxt += "维吾尔自治区";
				} else if ("广西".equals(countryTxt)) {
					countryTxt += "壮族自治区";
				} else if ("西藏".equals(countryTxt)) {
					countryTxt += "自治区";
				} else if ("宁夏".equals(countryTxt)) {
					countryTxt += "回族自治区";
				} else if ("香港".equals(countryTxt)) {
					countryTxt += "特别行政区";
				} else if ("澳门".equals(countryTxt)) {
					countryTxt += "特别行政区";
				} else if ("内蒙古".equals(countryTxt)) {
					countryTxt += "自治区";
				} else
					countryTxt += "省";
			}
		});

		// 定义市的监听器
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The district wheel is reloaded from ccities[province][newValue] before the city
				// text is read.
				updatecCities(ccity, ccities, country.getCurrentItem(),
						newValue);
				cityTxt = cities[country.getCurrentItem()][city
						.getCurrentItem()];// 获取选中城市文本
				// Municipality entries ending in 市内 are replaced by the city name, Hong Kong and
				// Macau stay as they are, and every other name gets 市 appended.
				if ("北京市内".equals(cityTxt)) {
					cityTxt = "北京市";
				} else if ("天津市内".equals(cityTxt)) {
					cityTxt = "天津市";
				} else if ("重庆市内".equals(cityTxt)) {
					cityTxt = "重庆市";
				} else if ("上海市内".equals(cityTxt)) {
					cityTxt = "上海市";
				} else if ("香港".equals(cityTxt)) {
					cityTxt = "香港";
				} else if ("澳门".equals(cityTxt)) {
					cityTxt = "澳门";
				} else
					cityTxt += "市";
			}
		});
		// 定义区的监听器
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The district text is read using the current indices of all three wheels.
				cctiyTxt = ccities[country.getCurrentItem()][city
						.getCurrentItem()][ccity.getCurrentItem()];// 获取选中区域文本
			}
		});
		// Each wheel starts at index 1, not 0.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return dialogMyView;
	}

	/**
	 * 更新市数据
	 * 
	 * @param city
	 * @param cities
	 * @param newValue
	 */
	private void updateCities(WheelView city, String cities[][],
			int newValue) {
		// Swaps in the city list for province newValue and moves the wheel to its first entry, so
		// the current index points into the new list.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, cities[newValue]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/***
	 * 更新区数据
	 * 
	 * @param ccity
	 * @param ccities
	 * @param n
	 * @param newValue
	 */
	private void updatecCities(WheelView ccity, String ccities[][][], int n,
			int newValue) {
		// Same as updateCities one level down: the district list for province n and city newValue,
		// reset to its first entry.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, ccities[n][newValue]);
		adapter.setTextSize(18);
		ccity.setViewAdapter(adapter);
		ccity.setCurrentItem(0);
	}

	/**
	 * 省份适配器
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = AddressData.PROVINCES;

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Each row uses wheelcity_country_layout with its text in wheelcity_country_name; the
			// count and texts come from AddressData.PROVINCES.
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * 停止百度android定位
	 */
	@Override
	public void onStop() {
		// mLocationClient is assigned only on the empty-city path, so the client is stopped only
		// when this fragment started it.
		if (mLocationClient != null) {
			// 停止定位
			mLocationClient.stop();
		}
		super.onStop();
	}

}
