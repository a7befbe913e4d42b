/*
 * Request verbs; CallAPI sends GET for get and POST for any other value.
 */
package com.dorreza.youtaicustmer2android.api;

public enum HttpMethod {
	get,post;
}
