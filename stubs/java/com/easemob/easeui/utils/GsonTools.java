/*
 * Stand-in for EaseUI's GsonTools: maps JSON text to a bean with Gson.
 */
package com.easemob.easeui.utils;

import com.google.gson.Gson;

public class GsonTools {

	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		return new Gson().fromJson(gsonString, cls);
	}
}
