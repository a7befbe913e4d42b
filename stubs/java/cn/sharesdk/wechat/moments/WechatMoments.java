package cn.sharesdk.wechat.moments;

/**
 * Stand-in for ShareSDK's WechatMoments platform, of which the code uses only the name.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
