/*
 * Shows a server page in an embedded WebView for the id passed in the launching intent, under a
 * fixed action-bar title. onCreate reads the extras, makes the back row finish the activity and
 * sets the title. It then calls initweb, which configures the WebView and loads a URL built from
 * the id. The hardware back key first steps through the WebView's history before leaving.
 * MyWebChromClient drives the progress bar from load progress and hides the bar once progress
 * reaches the bar's maximum.
 */
package com.dorreza.youtaicustmer2android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;

public class StudyActivity extends Activity {

	@ViewInject(R.id.title_action_bar)
	private TextView title_action_bar;

	@ViewInject(R.id.linear_back)
	private LinearLayout linear_back;

	@ViewInject(R.id.study_webview)
	private WebView study_webview;

	@ViewInject(R.id.study_progressbar)
	private ProgressBar study_progressbar;

	private String title;

	/**
	 * Defaults to -1 when the intent has no "id" extra; that value is still appended to the URL as
	 * id=-1.
	 */
	long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		// Must run after setContentView so the @ViewInject fields are looked up in the inflated
		// layout.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", -1);
		title = intent.getStringExtra("title");
		exitpage();
		title_action_bar.setText("血压健康");
		title_action_bar.setTextColor(Color.BLACK);
		initweb();
	}

	private void exitpage() {
		linear_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initweb() {
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		study_webview.setWebViewClient(new WebViewClient());
		study_webview.setWebChromeClient(new MyWebChromClient());
		WebSettings webSettings = study_webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 可用JS
		webSettings.setSupportZoom(true); // 设置可以支持缩放
		// Lets the page's own viewport settings decide its layout width.
		webSettings.setUseWideViewPort(true);// 使用宽视口

		study_webview.loadUrl("http://www.health-portal.example/UOTT/front/about/getHealth?id=" + id);

		study_webview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isDo = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back is consumed only while the WebView has history to go back to; otherwise
					// false is returned and the activity handles back normally, which finishes it.
					if (keyCode == KeyEvent.KEYCODE_BACK && study_webview.canGoBack()) {
						study_webview.goBack();// 返回前一个页面
						return true;
					}
				}
				return isDo;
			}
		});
	}

	public class MyWebChromClient extends WebChromeClient {


		// 設定網頁載入進度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.i("123", "newProgress" + newProgress);
			// Progress is compared with the bar's maximum. With a maximum of 100, a value of 100
			// hides the bar, while 40 keeps it visible at 40.
			if (newProgress == study_progressbar.getMax()) {
				study_progressbar.setVisibility(View.GONE);
			} else {
				// Shows the bar again when a new load starts after an earlier one hid it.
				if (study_progressbar.getVisibility() == View.GONE) {
					study_progressbar.setVisibility(View.VISIBLE);
				}
				study_progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

}
