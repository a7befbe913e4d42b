/*
 * Stand-in for ShareSDK's WechatMoments platform, of which the code uses only the name.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
