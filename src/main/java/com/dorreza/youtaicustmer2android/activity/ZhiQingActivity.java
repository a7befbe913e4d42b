/*
 * Shows a fixed web page in a full-screen WebView with a progress bar and a close image. onCreate
 * inflates the layout, registers the activity with AppManager, then calls initviews, webviews and
 * exitpage in that order, because the last two use the fields initviews fills. While a page loads,
 * MyWebChromClient shows the bar and moves it along, then hides it when loading ends. The back key
 * steps back through the page history first, and the close image finishes the activity.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.util.AppManager;

public class ZhiQingActivity extends Activity {
	private ProgressBar zhiqing_bar;
	private WebView zhiqing_webview;
	private ImageView exitpage_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initviews, or findViewById would find no views and the
		// fields would stay null.
		setContentView(R.layout.activity_zhiqing);
		AppManager.getAppManager().addActivity(this);
		initviews();
		webviews();
		exitpage();
	}

	private void exitpage() {
		exitpage_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhiQingActivity.this.finish();
			}
		});
	}

	private void initviews() {
		zhiqing_bar = findViewById(R.id.zhiqing_bar);
		zhiqing_webview = findViewById(R.id.zhiqing_webview);
		exitpage_img = findViewById(R.id.exitpage_img);

	}

	private void webviews() {
		// A plain WebViewClient makes links open inside this WebView instead of handing them to an
		// outside browser.
		zhiqing_webview.setWebViewClient(new WebViewClient());
		zhiqing_webview.setWebChromeClient(new MyWebChromClient());
		WebSettings webSettings = zhiqing_webview.getSettings();

		// 如果访问的页面中要与Javascript交互，则WebView必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 缩放操作
		webSettings.setSupportZoom(true); // 支持缩放
		// Wide viewport plus overview mode lays the page out at its own viewport width and zooms
		// out so the whole width fits the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		zhiqing_webview
				.loadUrl("http://www.health-app.example/app/front/about/toAgreeMent?type=0");
		// 返回键先在网页历史中后退
		zhiqing_webview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press goes back one page and not twice. With
				// no history, false is returned and the activity handles back as usual, which
				// closes it.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& zhiqing_webview.canGoBack()) {
					zhiqing_webview.goBack();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Inner non-static class, so it can reach zhiqing_bar in the enclosing activity.
	 */
	public class MyWebChromClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			Log.i("123", "newProgress" + newProgress);
			// The bar is hidden when progress reaches its max (for example 100 of 100). A later
			// load reporting 10 makes it visible again and sets it to 10.
			if (newProgress == zhiqing_bar.getMax()) {
				zhiqing_bar.setVisibility(View.GONE);
			} else {
				if (zhiqing_bar.getVisibility() == View.GONE) {
					zhiqing_bar.setVisibility(View.VISIBLE);
				}
				zhiqing_bar.setProgress(newProgress);

			}

			super.onProgressChanged(view, newProgress);
		}

	}
}
