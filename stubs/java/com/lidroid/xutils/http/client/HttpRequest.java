package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils' HttpRequest, holding its method names.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
