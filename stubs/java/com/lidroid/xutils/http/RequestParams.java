/*
 * Stand-in for xUtils' RequestParams: body fields, kept as ab.http form parameters.
 */
package com.lidroid.xutils.http;

import ab.http.AbRequestParams;

public class RequestParams extends AbRequestParams {

	public void addBodyParameter(String name, String value) {
		put(name, value);
	}
}
