/*
 * Opens the page named by the url extra in a WebView. MoreContentWebViewClient is attached before
 * loading, so it already handles the first page load; the activity stays in the application's
 * activity list while it exists.
 */
package com.cyrarix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import unnamed.MoreContentWebViewClient;

/**
 * 更多精彩: loads the "url" extra in a WebView; links open in the same view.
 */
public class MoreContentActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.more_content);

		WebView webView = (WebView) findViewById(R.id.more_webview);
		webView.setWebViewClient(new MoreContentWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}
}
