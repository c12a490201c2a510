/*
 * WebView client that keeps link navigation inside the same view. Each URL turns on built-in zoom,
 * loads in place and calls onLoadResource; returning true stops the system from handling it.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrarix.MoreContentActivity;

public class MoreContentWebViewClient extends WebViewClient {
	final MoreContentActivity activity;
	
	public MoreContentWebViewClient(MoreContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.getSettings().setBuiltInZoomControls(true);
		view.loadUrl(url);
		onLoadResource(view, url);
		return true;
	}
}
