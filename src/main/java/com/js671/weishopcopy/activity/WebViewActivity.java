/*
 * Shows a web page in a JavaScript-enabled WebView with an optional title, reading both from the
 * launching intent's extras.
 */
package com.js671.weishopcopy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;

/** 打开网页：extra "url" 为地址，"title"（可无）为标题 */
public class WebViewActivity extends BaseActivity {

	public static final String TAG = WebViewActivity.class.getSimpleName();

	private TextView title;
	private WebView webView;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init(Bundle savedInstanceState) {
		// BaseActivity's setContentView runs findView, so title and webView are set only after
		// this line; the title and url steps below need them.
		setContentView(R.layout.activity_webview);
		// Callers must pass a Bundle with "url", as BaseActivity.showResult does.
		Bundle extras = getIntent().getExtras();
		if (extras.getString("title") != null) {
			title.setText(extras.getString("title"));
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links opening inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url"));
	}
}
