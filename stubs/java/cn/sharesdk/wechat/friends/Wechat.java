/*
 * Stand-in for ShareSDK's Wechat platform, of which the code uses only the name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
