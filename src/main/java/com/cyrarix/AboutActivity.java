/*
 * Collects feedback text and sends it to the server in one GET request, with the text URL-encoded
 * into the query. The submit listener reaches the private field and text through the static
 * accessors, stores the text with setContent and calls sendContent, which runs send. While the
 * request runs, a progress dialog that cannot be canceled covers the screen. The request callback
 * clears sending, dismisses the dialog and posts one result code to AboutHandler.
 */
package com.cyrarix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import unnamed.AboutHandler;
import unnamed.AboutKeyListener;
import unnamed.AboutSubmitClickListener;
import unnamed.AsyncCallback;
import unnamed.HttpRequest;
import unnamed.LoadingDialogs;

/**
 * 意见反馈: the typed text is checked by AboutSubmitClickListener and sent once to the server;
 * AboutHandler shows the outcome (1 sent, 2-4 failures).
 */
public class AboutActivity extends Activity {
	public boolean sending;
	private EditText contentEdit;
	private String content;
	private AboutHandler handler;
	private ProgressDialog progressDialog;

	/**
	 * These static helpers let the listener and handler classes, which hold only the activity,
	 * reach its private fields and its private send.
	 */
	public static void showMessage(AboutActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public static EditText getContentEdit(AboutActivity activity) {
		return activity.contentEdit;
	}

	public static void setContent(AboutActivity activity, String content) {
		activity.content = content;
	}

	public static String getContent(AboutActivity activity) {
		return activity.content;
	}

	public static void sendContent(AboutActivity activity, String content) {
		activity.send(content);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.about);
		// The handler must exist before send can run, because the request callback posts its
		// result code to it.
		handler = new AboutHandler(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("意见反馈");
		View close = findViewById(R.id.iv_icon1);
		close.setBackgroundResource(R.drawable.closeicon);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		contentEdit = (EditText) findViewById(R.id.about_content);
		findViewById(R.id.about_submit).setOnClickListener(new AboutSubmitClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	/**
	 * Sends the feedback to the server's feedback path. Answer resultCode "0" -> 1, another code
	 * -> 2, no readable answer -> 3, no answer -> 4.
	 */
	private void send(String text) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送,请稍候...");
		progressDialog.setCancelable(false);
		// Because the dialog cannot be canceled, Back does not close it, and key presses while it
		// shows go to AboutKeyListener.
		progressDialog.setOnKeyListener(new AboutKeyListener(this));
		progressDialog.show();
		// Uri.encode percent-escapes the text, including spaces, '&' and non-ASCII characters, so
		// the whole text stays one query parameter value.
		String url = "http://203.0.113.20:9595/spm/services/feedback?content=" + Uri.encode(text);
		HttpRequest request = new HttpRequest(url, null, new AsyncCallback() {
			public void onStart(Object o) {}

			public void onProgress(Object o, int p) {}

			public void onResult(Object result) {
				sending = false;
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The checks run in this order so the HashMap cast is reached only for a map. For
				// example, a map whose resultCode is the String "0" gives 1, while an Integer 0
				// gives 2, because equals compares against the String.
				if (result == null) {
					handler.sendEmptyMessage(4);
				} else if (!(result instanceof HashMap)) {
					handler.sendEmptyMessage(3);
				} else if ("0".equals(((HashMap) result).get("resultCode"))) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}, 0, 0, false);
		LoadingDialogs.getInstance(this).execute(request, null, true, false, true);
	}
}
