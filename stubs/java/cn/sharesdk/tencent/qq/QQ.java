/*
 * Stand-in for ShareSDK's QQ platform, of which the code uses only the name.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
