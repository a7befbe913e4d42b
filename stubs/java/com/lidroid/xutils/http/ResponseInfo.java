package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' ResponseInfo: the response result.
 */
public class ResponseInfo<T> {

	public T result;
}
