/*
 * Runs the splash screen. It shows the stored splash image or a built-in one, starts the status
 * animation, tries a remembered-account login, starts downloading the next splash image, and posts
 * the end of the splash for two seconds later. Every outcome reaches WelcomeHandler as a message
 * code. The static accessors give outside classes the handler and the flags. onDestroy removes the
 * pending end and animation messages so they do not act on a destroyed screen.
 */
package com.cyrarix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AsyncCallback;
import unnamed.BookmarkDbHelper;
import unnamed.FileHelper;
import unnamed.HttpRequest;
import unnamed.LoadingDialogs;
import unnamed.ModeConstants;
import unnamed.PasswordEncoder;
import unnamed.RequestQueue;
import unnamed.ResponseListener;
import unnamed.SplashImageCallback;
import unnamed.WelcomeHandler;

/**
 * 启动画面: shows the saved splash image, animates the update status, logs in with a remembered
 * account, fetches the splash for the next launch, then opens the book page.
 */
public class WelcomeActivity extends Activity {
	/** The splash image for the next launch, saved by SplashImageCallback as splash.png. */
	private static final String SPLASH_URL = "http://203.0.113.20:9595/spm/services/splash.png";

	public int dotCount;
	public TextView statusText;
	private WelcomeHandler handler;
	private boolean waitingForUpdate;
	private boolean splashDone;
	private boolean updating;

	public static boolean isWaitingForUpdate(WelcomeActivity activity) {
		return activity.waitingForUpdate;
	}

	public static void setSplashDone(WelcomeActivity activity, boolean done) {
		activity.splashDone = done;
	}

	public static void setWaitingForUpdate(WelcomeActivity activity, boolean waiting) {
		activity.waitingForUpdate = waiting;
	}

	public static boolean isUpdating(WelcomeActivity activity) {
		return activity.updating;
	}

	public static Handler getHandler(WelcomeActivity activity) {
		return activity.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.splash);
		handler = new WelcomeHandler(this);

		// The splash saved by the last launch, else the built-in one.
		ImageView splashView = (ImageView) findViewById(R.id.splash_image);
		byte[] splash = FileHelper.readBytes(this, "splash.png");
		// A missing file, an empty file, and bytes that do not decode (decodeByteArray returns
		// null) all fall back to the built-in image.
		Bitmap bitmap = (splash == null || splash.length == 0) ? null : BitmapFactory.decodeByteArray(splash, 0, splash.length);
		if (bitmap != null) {
			splashView.setImageBitmap(bitmap);
		} else {
			splashView.setImageResource(R.drawable.splash_default);
		}
		statusText = (TextView) findViewById(R.id.splash_status);

		// 4 animates "检查更新中" until the splash ends; 1 ends the splash.
		handler.sendEmptyMessage(4);
		autoLogin();
		fetchSplash();
		// Message 1 arrives 2000 ms after start, unless onDestroy removes it first.
		handler.sendEmptyMessageDelayed(1, 2000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
		handler.removeMessages(4);
		MyApplication.getInstance().removeActivity(this);
	}

	/**
	 * Logs in with the account whose password was remembered (记住密码) at its last login (same
	 * request as the login dialog); the result is recorded through the handler: 2 logged in, 3 not.
	 */
	private void autoLogin() {
		BookmarkDbHelper settings = new BookmarkDbHelper(this, 4);
		// parseBoolean gives false for null or for anything other than "true" (ignoring case), so
		// a missing setting means no automatic login.
		boolean autoLogin = Boolean.parseBoolean(settings.getValue(BookmarkDbHelper.KEY_REMEMBER_PASSWORD));
		final String account = settings.getValue(BookmarkDbHelper.KEY_ACCOUNT);
		String password = settings.getValue(BookmarkDbHelper.KEY_PASSWORD);
		// The settings are closed before any network work, because only the three values are
		// needed.
		settings.close();
		// A missing setting, or no network, posts 3 at once, so this path still reports a result
		// code.
		if (!autoLogin || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
				|| LoadingDialogs.getNetworkType(this) == ModeConstants.NO_NETWORK) {
			handler.sendEmptyMessage(3);
			return;
		}
		// The account goes into the URL as it is, while the password passes through
		// PasswordEncoder first.
		String url = "http://203.0.113.20:9595/spm/services/csl/aur?userID=" + account
				+ "&authType=0&password=" + PasswordEncoder.encode(password, null);
		HttpRequest request = new HttpRequest(url, null, new AsyncCallback() {
			public void onStart(Object o) {}

			public void onProgress(Object o, int p) {}

			public void onResult(Object result) {
				String userId = null;
				try {
					// A null result makes the JSONObject constructor throw, as does text that is
					// not JSON, and a non-String result fails the cast. All three are caught and
					// end as not logged in.
					JSONObject json = new JSONObject((String) result);
					// Only resultCode "0" logs in, and optString turns a numeric 0 into "0" as
					// well. For example, {"resultCode":"0","userId":"u1"} logs in as u1, while
					// resultCode 1 leaves userId null.
					if ("0".equals(json.optString("resultCode"))) {
						userId = json.optString("userId");
					}
				} catch (Exception e) {
					// no answer or not JSON: not logged in
				}
				if (userId != null) {
					// AppConstants is filled before message 2 is posted, so the handler already
					// sees the logged-in id.
					AppConstants.userId = userId;
					AppConstants.userName = account;
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}, 24, 1, false);
		LoadingDialogs.getInstance(this).execute(request, null, true, false, false);
	}

	/** Fetches the splash image for the next launch; SplashImageCallback saves it. */
	private void fetchSplash() {
		final SplashImageCallback callback = new SplashImageCallback(this);
		ModeConstants request = LoadingDialogs.newRequest(SPLASH_URL, true);
		request.setListener(new ResponseListener() {
			public boolean onStart(RequestQueue queue, ModeConstants r, byte state) {
				return true;
			}

			public void onData(RequestQueue queue, ModeConstants r, byte[] data, byte type) {}

			public boolean onResult(RequestQueue queue, ModeConstants r, byte status, int httpStatus) {
				// Only status 0 hands the request to SplashImageCallback; on any other status
				// nothing is saved here.
				if (status == 0) {
					callback.onResult(r);
				}
				return false;
			}

			public void onFailure(RequestQueue queue, ModeConstants r, Throwable e) {}
		});
		new RequestQueue(1, 5).addRequest(request, false, false);
	}
}
