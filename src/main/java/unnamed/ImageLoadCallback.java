/*
 * Response listener that ImageLoader.displayImage attaches to each image download. On a
 * successful, non-cancelled result it has the loader decode the bytes for the task id taken from
 * the request tag. It then writes the raw bytes to the file cache under the trimmed URL, unless
 * decoding failed.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

final class ImageLoadCallback implements ResponseListener {

	final ImageLoader loader;
	final ImageView target;
	final String url;
	final ImageDisplayCallback callback;
	final Context context;

	ImageLoadCallback(ImageLoader loader, ImageView target, String url,
			ImageDisplayCallback callback, Context context) {
		super();
		this.loader = loader;
		this.target = target;
		this.url = url;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onFailure(RequestQueue owner, ModeConstants request,
			Throwable e) {
	}

	@Override
	public boolean onResult(RequestQueue owner, ModeConstants request,
			byte requestState, int httpStatus) {
		// Request state 0 is treated as success; other states, cancelled requests and onFailure
		// are all dropped silently.
		if (request != null && !request.isCanceled() && requestState == 0) {
			byte[] data = request.getData();
			if (data != null) {
				// displayImage sets the tag to Integer.valueOf(taskId) before attaching this
				// listener, so the cast matches.
				int taskId = (Integer) request.getTag();
				boolean failed = loader.decodeAndCache(data, target, url,
						callback, taskId, true);
				// decodeAndCache also returns false when the view has moved on to another task, so
				// those bytes are still written to the file cache.
				if (!failed)
					FileHelper.getInstance(context).writeCache(url.trim(), data);
			}
		}
		return false;
	}

	@Override
	public void onData(RequestQueue owner, ModeConstants request, byte[] data,
			byte requestState) {
	}

	@Override
	public boolean onStart(RequestQueue owner, ModeConstants request,
			byte requestState) {
		return true;
	}
}
