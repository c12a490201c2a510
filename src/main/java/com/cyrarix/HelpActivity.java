/*
 * Shows a fixed help page. It sets the title text, wires the close icon to finish, and loads
 * help.html from the app assets into a WebView. It registers with the application's activity list
 * in onCreate and leaves it in onDestroy.
 */
package com.cyrarix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 帮助: shows the help page shipped as the asset help.html.
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.help);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("帮助");
		View close = findViewById(R.id.iv_icon1);
		close.setBackgroundResource(R.drawable.closeicon);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.help_webview);
		webView.loadUrl("file:///android_asset/help.html");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}
}
