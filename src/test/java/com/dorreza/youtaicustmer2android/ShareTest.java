/*
 * Opens the share popup on the mine tab and taps its QQ, WeChat and Moments buttons in turn. After
 * each tap it waits for the 分享成功 toast and checks the last ShareParams recorded in
 * ShareSDK.SHARED. The link is expected in titleUrl for QQ and in url for the two WeChat targets.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.dorreza.youtaicustmer2android.activity.MainActivity;

/** Sharing the app from the mine tab's popup through the share stand-in. */
public class ShareTest extends AppTestCase {

	@Test
	public void qqWeChatAndMomentsEachShareTheAppAndToastTheResult() {
		MainActivity mine = openMine("13800138000").get();
		click(mine, R.id.layout_fenxiang_mine);
		// The popup is not a dialog, so it is found through the application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());

		String link = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dorreza.youtaicustmer2android";
		int[] buttons = { R.id.id_frag_mine_share_qq, R.id.id_frag_mine_share_wechat, R.id.id_frag_mine_share_wechatm };
		String[] platforms = { "QQ", "Wechat", "WechatMoments" };
		for (int i = 0; i < 3; i++) {
			// Clearing the toasts keeps the previous round's 分享成功 from satisfying this round's
			// wait.
			ShadowToast.reset();
			pop.getContentView().findViewById(buttons[i]).performClick();
			waitForToast("分享成功");
			// The last entry is the share that this tap made.
			Platform.ShareParams shared = ShareSDK.SHARED.get(ShareSDK.SHARED.size() - 1);
			assertEquals(platforms[i], shared.platform);
			assertEquals(mine.getString(R.string.share_title), shared.title);
			assertEquals(mine.getString(R.string.share_content), shared.text);
			assertEquals(link, i == 0 ? shared.titleUrl : shared.url);
		}
	}
}
