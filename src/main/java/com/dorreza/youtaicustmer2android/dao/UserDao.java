/*
 * Persists the current user's profile and a device address as key-value entries through
 * AbSharedUtil, using the constant keys declared here. saveUser writes the profile keys from a
 * User, and getUser rebuilds a User only when a nonzero id is stored. deleteUser resets those keys
 * to 0, empty or false, so getUser then returns null. The device address has its own save, get and
 * delete methods, and saveUser and deleteUser leave it untouched. All methods share one lazily
 * created instance and its stored Context, so getInstance must run before any of them.
 */
package com.dorreza.youtaicustmer2android.dao;

import ab.util.AbSharedUtil;
import ab.util.AbStrUtil;

import android.content.Context;

import com.dorreza.youtaicustmer2android.bean.User;

public class UserDao {
	public static UserDao instance;
	
	// 属性定义
	public static final String USER_ID = "user_id";// 用户Id
	public static final String USER_NAME = "user_name";// 用户名称
	public static final String USER_PHONE = "user_phone";// 手机号
	public static final String USER_PORTRAIT = "user_photo";// 头像
	public static final String USER_RELATION = "user_isRelation";// 是否绑定设备
	private Context mContext;
	public static final String USER_UOTTADREESS = "user_uottadreess";// 设备地址
	private UserDao(){
	}
	/**
	 * The first call stores its context. Later calls return the same instance and ignore their
	 * argument, so every read and write uses the first context passed.
	 */
	public static UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao();
			instance.mContext = context;
		}
		return instance;
	}
	public static final String USER_SHEQUADDRESS = "user_shqu";
	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	public void saveUser(User user) {
		// A null user is ignored, and the stored profile stays as it was.
		if (user != null) {
			AbSharedUtil.putLong(mContext, USER_ID, user.getUserId());
			AbSharedUtil.putString(mContext, USER_NAME,
					AbStrUtil.parseEmpty(user.getUserName()));
			AbSharedUtil.putString(mContext, USER_PHONE,
					AbStrUtil.parseEmpty(user.getMobile()));
			AbSharedUtil.putString(mContext, USER_PORTRAIT,
					AbStrUtil.parseEmpty(user.getHeadPhoto()));
			AbSharedUtil.putBoolean(mContext, USER_RELATION, user.isRelation());
			// This value is written as given, without the parseEmpty step that the name, phone and
			// photo receive.
			AbSharedUtil.putString(mContext, USER_SHEQUADDRESS, user.getShequaddress());
		}
	}
	/**
	 * 保存用户的设备地址信息
	 * 
	 * @param address
	 */
	public void saveDeviceAdreess(String address) {
		AbSharedUtil.putString(mContext, USER_UOTTADREESS, address);
	}
	/**
	 * 获取用户信息
	 */
	public User getUser() {
		User user = null;
		// An id of 0 means no saved user. deleteUser writes 0 here, so after it runs this method
		// returns null.
		long id = AbSharedUtil.getLong(mContext, USER_ID, 0);// 用户Id
		if (id != 0) {
			user = new User();
			user.setUserId(id);
			user.setHeadPhoto(AbSharedUtil.getString(mContext, USER_PORTRAIT));
			user.setMobile(AbSharedUtil.getString(mContext, USER_PHONE));
			user.setUserName(AbSharedUtil.getString(mContext, USER_NAME));
			user.setRelation(AbSharedUtil.getBoolean(mContext, USER_RELATION, false));
			user.setShequaddress(AbSharedUtil.getString(mContext, USER_SHEQUADDRESS));
		}
		return user;
	}
	/**
	 * 获取用户保存的设备地址信息
	 */
	public String getDeviceAdreess() {
		return AbSharedUtil.getString(mContext, USER_UOTTADREESS);
	}
	/**
	 * 删除用户
	 */
	public void deleteUser() {
		// The device address key is left as it is here; deleteDeviceAdress clears it separately.
		AbSharedUtil.putLong(mContext, USER_ID, 0);
		AbSharedUtil.putString(mContext, USER_NAME, "");
		AbSharedUtil.putString(mContext, USER_PHONE, "");
		AbSharedUtil.putString(mContext, USER_SHEQUADDRESS, "");
		AbSharedUtil.putString(mContext, USER_PORTRAIT, "");
		AbSharedUtil.putBoolean(mContext, USER_RELATION, false);
	}
	/**
	 * 删除用户的设备地址信息
	 */
	public void deleteDeviceAdress() {
		AbSharedUtil.putString(mContext, USER_UOTTADREESS, "");
	}
}
