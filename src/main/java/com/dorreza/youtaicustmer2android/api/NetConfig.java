/*
 * Shared constants: two numeric status codes and one generic system-error message.
 */
package com.dorreza.youtaicustmer2android.api;

/**
 * 网络请求常量状态
 * 
 * 
 */
public class NetConfig {

	public static final int POST_OK = 4000;
	public static final int POST_ERRO = 4050;
	public static final String SYS_ERRO = "哎呀!系统奔溃了,请请重试...";

}
