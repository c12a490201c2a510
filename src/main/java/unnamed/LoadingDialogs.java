/*
 * Turns an HttpRequest into a URL, sends it through one RequestQueue shared by all callers, and
 * delivers the answer back on the main thread. execute builds the query string, send picks the
 * connect mode from the current network and attaches a ResponseListener, and deliver caches the
 * bytes and hands them to the request's AsyncCallback, parsed by StringUtils or as UTF-8 text. The
 * cancel flag is checked on both sides of the thread hop, so a dismissed request does not reach
 * its callback.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends the app's data and login requests in the background and hands the answers to the
 * request's AsyncCallback on the main thread; also tells the network type.
 */
public class LoadingDialogs {

	private static LoadingDialogs instance;
	/**
	 * Static, so isBusy and dismiss see every request whichever instance sent it.
	 */
	private static final RequestQueue queue = new RequestQueue(2, 5);
	private final Context context;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread the queue
	 * answers on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LoadingDialogs(Context context) {
		// getInstance passes the application context, so the singleton does not hold on to an
		// activity.
		this.context = context;
	}

	public static LoadingDialogs getInstance(Context context) {
		if (instance == null)
			instance = new LoadingDialogs(context.getApplicationContext());
		return instance;
	}

	/**
	 * Cancels the requests that are queued or running; their callbacks are not called.
	 */
	public static void dismiss() {
		queue.clear();
	}

	static boolean isBusy() {
		return !queue.requests.isEmpty();
	}

	/**
	 * 0 no network, 1 wifi, 2 mobile direct, 3 cmwap (carrier gateway), 4 other.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return ModeConstants.NO_NETWORK;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String apn = info.getExtraInfo();
			// An APN name containing wap in any letter case counts as the gateway: cmwap gives 3,
			// cmnet gives 2.
			return apn != null && apn.toLowerCase().indexOf("wap") >= 0 ? ModeConstants.CMWAP : 2;
		}
		return 4;
	}

	/**
	 * Runs the request (its params appended to the query) with the gateway proxy when useProxy and
	 * the connect mode ask for it; force starts a thread past the pool limit. The answer is kept
	 * under cacheKey when given, then parsed (parseXml) or handed on as text; a failed request
	 * gives onResult(null).
	 */
	public void execute(HttpRequest req, String cacheKey, boolean useProxy, boolean force,
			boolean parseXml) {
		StringBuffer url = new StringBuffer(req.getUrl());
		Hashtable params = req.getParams();
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// The first param opens the query with ? and later ones use &: url a with x=1 and y=2
			// gives a?x=1&y=2, in the Hashtable's own order.
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=')
					.append(URLEncoder.encode((String) params.get(name)));
		}
		send(url.toString(), req, cacheKey, useProxy, force, parseXml);
	}

	private void send(final String url, final HttpRequest req, final String cacheKey,
			final boolean useProxy, final boolean force, final boolean parseXml) {
		int networkType = getNetworkType(context);
		// With no network, or a type other than wifi or mobile, the previous connect mode is kept.
		if (networkType != 4 && networkType != ModeConstants.NO_NETWORK)
			AppConstants.connectMode = networkType == ModeConstants.CMWAP
					? ModeConstants.ALTERNATE_MODE : ModeConstants.DEFAULT_MODE;
		ModeConstants request = newRequest(url, useProxy);
		request.setListener(new ResponseListener() {
			public boolean onStart(RequestQueue owner, ModeConstants request, byte state) {
				return true;
			}

			public void onData(RequestQueue owner, ModeConstants request, byte[] data, byte type) {
			}

			public boolean onResult(RequestQueue owner, ModeConstants request, byte status,
					int httpStatus) {
				// Only status 0 counts as success; any other status reaches the callback as null.
				finish(request, status == 0 ? request.getData() : null);
				return false;
			}

			public void onFailure(RequestQueue owner, ModeConstants request, Throwable e) {
				finish(request, null);
			}

			private void finish(final ModeConstants request, final byte[] data) {
				// A request already canceled is not posted at all.
				if (request.isCanceled())
					return;
				handler.post(new Runnable() {
					public void run() {
						// Checked again because a cancel may land between posting and running.
						if (!request.isCanceled())
							deliver(req, cacheKey, parseXml, data);
					}
				});
			}
		});
		queue.addRequest(request, force, false);
	}

	/**
	 * A request for url through the carrier gateway proxy when useProxy and the connect mode ask
	 * for it.
	 */
	public static ModeConstants newRequest(String url, boolean useProxy) {
		ModeConstants request = new ModeConstants(url);
		request.setConnectMode(AppConstants.connectMode);
		request.setProxyHost("10.0.0.172");
		request.setProxyPort(80);
		request.setHostHeader("x-online-host");
		request.setUseProxy(useProxy);
		return request;
	}

	private void deliver(HttpRequest req, String cacheKey, boolean parseXml, byte[] data) {
		AsyncCallback callback = req.getCallback();
		if (data == null) {
			callback.onResult(null);
		} else {
			// Only a successful answer is cached.
			if (cacheKey != null)
				FileHelper.getInstance(context).saveBytes(cacheKey, data);
			if (parseXml) {
				// Parsed from the in-memory bytes as UTF-8; from here on StringUtils drives the
				// callback, passing the request code along.
				new StringUtils(context, null, null, callback, req.getCode())
						.parse(new ByteArrayInputStream(data), "UTF-8", true);
			} else {
				callback.onResult(new String(data, StandardCharsets.UTF_8));
			}
		}
	}
}
