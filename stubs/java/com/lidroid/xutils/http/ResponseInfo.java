/*
 * Stand-in for xUtils' ResponseInfo: the response result.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public T result;
}
