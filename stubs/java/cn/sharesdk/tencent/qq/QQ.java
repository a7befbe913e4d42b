package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform, of which the code uses only the name.
 */
public class QQ {

	public static final String NAME = "QQ";
}
