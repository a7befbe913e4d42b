/*
 * Covers the shopping rows on their screen: the Taobao row must start a VIEW intent for
 * ShoppingFragment.ShoppingUrl, the service row opens a chat titled with the assistant's number,
 * and the pharmacy row only toasts. The second test resolves three shop screens through the
 * package manager, so a screen missing from the manifest fails before it is built, and then checks
 * each title.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorreza.youtaicustmer2android.activity.BuyXueYaJiActivity;
import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.activity.ShoppingActivity;
import com.dorreza.youtaicustmer2android.activity.TaoBaoShoppingActivity;
import com.dorreza.youtaicustmer2android.activity.ZhiJieShoppingActivity;
import com.dorreza.youtaicustmer2android.fragment.ShoppingFragment;

/** The shopping rows, and the shop screens the system can open. */
public class ShoppingTest extends AppTestCase {

	@Test
	public void taobaoRowOpensShopServiceRowOpensAssistantChatPharmacyIsNotOpen() {
		ShoppingActivity shop = open(openMine("13800138000"), R.id.layout_shopping_mine, ShoppingActivity.class).get();
		click(shop, R.id.layout_taobao_shopping);
		Intent browse = shadowOf(shop).getNextStartedActivity();
		// Joining the action and the data lets a single assertion compare both and report both on
		// failure.
		assertEquals(Intent.ACTION_VIEW + " " + ShoppingFragment.ShoppingUrl, browse.getAction() + " " + browse.getDataString());

		click(shop, R.id.layout_uott_shopping);
		assertEquals("13600000000", text(next(shop, ChatOnlineActivity.class), R.id.activity_title));

		click(shop, R.id.layout_yaodian_shopping);
		assertEquals("此功能尚未开通", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyMonitorTaobaoAndDirectShopScreensAreRegisteredAndOpen() {
		Class<?>[] screens = { BuyXueYaJiActivity.class, TaoBaoShoppingActivity.class, ZhiJieShoppingActivity.class };
		String[] titles = { "购买血压计", "淘宝购物", "直接购物" };
		for (int i = 0; i < 3; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screens[i]);
			// resolveActivity gives null for an activity that the manifest does not declare.
			assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
			// The array holds Class<?>, so asSubclass is needed to give Robolectric an Activity
			// type.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertEquals(titles[i], text(screen, R.id.activity_title));
		}
	}
}
