/*
 * Exercises the home tab's banner pager and manual cards, the user guide, the health article list,
 * today's medicine list and the measuring help. image() unwraps the picture shown in an ImageView
 * and treats the default placeholder as not loaded, so the tests wait on it to know that a fetched
 * image arrived. Each test builds its own MainActivity and follows the screen opened from a home
 * entry through next().
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import monitor.Monitor;

import com.dorreza.youtaicustmer2android.activity.BloodHealthActivity;
import com.dorreza.youtaicustmer2android.activity.HelpActivity;
import com.dorreza.youtaicustmer2android.activity.JinRiYongYaoActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureBloodActivity;
import com.dorreza.youtaicustmer2android.activity.UseGuiderActivity;
import com.dorreza.youtaicustmer2android.fragment.StudyActivity;
import com.dorreza.youtaicustmer2android.jazzviewpager.JazzyViewPager;

/** Home tab and health content: banners and manuals, user guide, articles, today's medicine, help. */
public class HomeContentTest extends AppTestCase {

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The image loaded into an image view (the banner fades it in over a transition), or null. */
	private static Drawable image(View view) {
		Drawable d = ((ImageView) view).getDrawable();
		// Layer 1 of a TransitionDrawable is the image faded in; layer 0 is what it fades from.
		d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
		// Anything that is not a bitmap, or is the ic_default placeholder, counts as not loaded.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.ic_default ? d : null;
	}

	@Test
	public void bannersAdvanceAndOpenTheirUrlAndManualsFillTheCards() {
		MainActivity main = home();
		JazzyViewPager pager = (JazzyViewPager) main.findViewById(R.id.home_banner);
		// Both banner pages must hold a loaded image before the paging checks run.
		waitFor(() -> pager.getChildCount() == 2 && image(pager.getChildAt(0)) != null && image(pager.getChildAt(1)) != null);
		waitFor(() -> text(main, R.id.tv_xueyajiankan_value_home).equals("了解高血压，科学监护"));
		assertEquals("三步学会测量血压", text(main, R.id.tv_shiyongzhinan_value_home));
		waitFor(() -> image(main.findViewById(R.id.img_shiyongzhinan_home)) != null
				&& image(main.findViewById(R.id.img_xueyajiankan_home)) != null);
		// The indicator has one dot per banner.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.index_product_images_indicator)).getChildCount());

		assertEquals(0, pager.getCurrentItem());
		// Every three seconds of looper time the banner advances one page, wrapping from the last
		// page back to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, pager.getCurrentItem());

		for (int i = 0; i < 2; i++) {
			// Tapping each banner page starts an ACTION_VIEW for that banner's own address.
			pager.findViewFromObject(i).performClick();
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(i == 0 ? "http://www.health-app.example/app/front/about/toAgreeMent?type=0"
					: "http://www.health-portal.example/UOTT/front/about/getHealth?id=1", view.getDataString());
		}

		// halfway from the first page to the second, CubeOut turns both about their shared edge
		pager.setCurrentItem(1, false);
		// Jumping to page 1 and back without animation leaves the pager settled on page 0 before
		// the fake drag starts.
		pager.setCurrentItem(0, false);
		pager.beginFakeDrag();
		// Dragging left by half the width puts the pager halfway to page 1, where the two angles
		// are checked to within one degree.
		pager.fakeDragBy(-pager.getWidth() / 2f);
		assertEquals(-45f, pager.findViewFromObject(0).getRotationY(), 1f);
		assertEquals(45f, pager.findViewFromObject(1).getRotationY(), 1f);
	}

	@Test
	public void userGuidePagesWithArrows() {
		MainActivity main = home();
		click(main, R.id.layout_useguide_home);
		UseGuiderActivity guide = next(main, UseGuiderActivity.class);
		assertEquals("使用指南", text(guide, R.id.activity_title));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.img_viewpager);
		// The adapter is set only after the guide loads, and both pages need their images.
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2 && image(pager.getChildAt(0)) != null
				&& image(pager.getChildAt(1)) != null);
		click(guide, R.id.img_btn_right);
		assertEquals(1, pager.getCurrentItem());
		click(guide, R.id.img_btn_right);
		// On the last page, a right tap stays on page 1, and both arrows switch to their
		// end-of-guide images.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.jiantou_gou_un, shadowOf(((ImageView) guide.findViewById(R.id.img_btn_right)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.jiantou_back_on, shadowOf(((ImageView) guide.findViewById(R.id.img_btn_left)).getDrawable()).getCreatedFromResId());
		click(guide, R.id.img_btn_left);
		assertEquals(0, pager.getCurrentItem());
		click(guide, R.id.activity_back);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void userGuideWithoutNetworkShowsTheError() {
		MainActivity main = home();
		// Going offline before the tap makes the guide's load fail: a network toast appears and no
		// adapter is set.
		goOffline();
		click(main, R.id.layout_useguide_home);
		UseGuiderActivity guide = next(main, UseGuiderActivity.class);
		waitForToast("请检查网络连接...");
		assertNull(((ViewPager) guide.findViewById(R.id.img_viewpager)).getAdapter());
	}

	@Test
	public void healthArticlesOpenTheirPage() {
		MainActivity main = home();
		click(main, R.id.layout_bloodhealth_home);
		BloodHealthActivity health = next(main, BloodHealthActivity.class);
		ListView list = health.findViewById(R.id.lv_boold_healthy);
		waitFor(() -> list.getAdapter() != null);
		// Row 1 is the second article; its title, time and image are checked before it is opened.
		View row = row(health, R.id.lv_boold_healthy, 1);
		assertEquals("正确测量血压", text(row, R.id.id_content));
		assertEquals("2025-05-18", text(row, R.id.id_time));
		waitFor(() -> image(row.findViewById(R.id.id_image_healthy)) != null);
		// performItemClick takes the row view, its position and the id the list reports for that
		// position. The article then opens as a web page for its own id.
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		StudyActivity study = next(health, StudyActivity.class);
		WebView web = (WebView) study.findViewById(R.id.study_webview);
		assertEquals("http://www.health-portal.example/UOTT/front/about/getHealth?id=2", shadowOf(web).getLastLoadedUrl());
		click(study, R.id.linear_back);
		assertTrue(study.isFinishing());
	}

	@Test
	public void todaysMedicineShowsThePlanAndRefreshes() {
		logIn("13800138000", "123456");
		MainActivity main = home();
		click(main, R.id.view_selectyongyao_home);
		JinRiYongYaoActivity medicine = next(main, JinRiYongYaoActivity.class);
		ListView list = medicine.findViewById(R.id.lv_my_red_packs);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("2025-05-20", text(medicine, R.id.today_medicine_time));
		// Today's plan has two medicines. Row 1 is checked field by field, with the expected array
		// and the id array in matching order.
		assertEquals(2, list.getAdapter().getCount());
		View row = row(medicine, R.id.lv_my_red_packs, 1);
		String[] expected = { "缬沙坦胶囊", "80mg*7粒", "安和药业", "1粒", "每日1次", "早饭后" };
		int[] ids = { R.id.medicine_name, R.id.medicine_guige, R.id.medicine_address, R.id.medicine_jiliang, R.id.meidicine_cishu, R.id.meidicine_time };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], text(row, ids[i]));
		}

		// Clearing the adapter first means the wait below proves that a downward pull reloaded the
		// list.
		list.setAdapter(null);
		pull(medicine, R.id.lv_my_red_packs, 500);
		waitFor(() -> list.getAdapter() != null);
	}

	@Test
	public void todaysMedicineWithoutPlanOrDoctorSaysSoAndCloses() {
		// Covers a new patient who has a doctor but no plan, then the seeded patient who has no
		// doctor. Each gets its own dialog message, and the screen closes when it is confirmed.
		backend.addPatient("13900050001", "123456").doctorId = 1;
		for (String[] c : new String[][] { { "13900050001", "您没有用药信息" }, { "13800138001", "您还没有专属医生哦" } }) {
			logIn(c[0], "123456");
			MainActivity main = home();
			click(main, R.id.view_selectyongyao_home);
			JinRiYongYaoActivity medicine = next(main, JinRiYongYaoActivity.class);
			inDialog(c[1]);
			// The list's empty view is shown behind the dialog.
			assertTrue(shown(medicine, android.R.id.empty));
			tapInDialog("确定");
			assertTrue(medicine.isFinishing());
		}
	}

	@Test
	public void measuringHelpShowsTheTextAndGoesBack() {
		logIn("13800138000", "123456");
		MainActivity main = home();
		new Monitor("U-5001"); // a phone with Bluetooth LE, near a monitor
		click(main, R.id.view_liangxueya_home);
		MeasureBloodActivity hub = next(main, MeasureBloodActivity.class);
		click(hub, R.id.tv_help_measureblood);
		HelpActivity help = next(hub, HelpActivity.class);
		assertEquals("帮助", text(help, R.id.activity_title));
		// Searches the help container for the resting instruction; a non-null match means it is
		// shown.
		assertTrue(find(help.findViewById(R.id.content_container), "测量前安静休息5分钟") != null);
		click(help, R.id.activity_back);
		assertTrue(help.isFinishing());
	}
}
