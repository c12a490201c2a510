/*
 * Loads images by key (a URL) through three tiers: an in-memory map of soft references to raw
 * bytes, the file cache read via FileHelper, and a download queued on a shared RequestQueue.
 * displayImage tries each tier in turn. decodeAndCache decodes the bytes, delivers the drawable
 * only if the view's ImageHolderTag still carries the same task id, and records the bytes in
 * memory. Downloads come back through ImageLoadCallback, which calls decodeAndCache and then
 * writes the file cache. All the state is static and shared.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class ImageLoader {
	/**
	 * Maps each key to a SoftReference of raw image bytes, so the VM may clear entries under
	 * memory pressure; cacheKeys keeps insertion order for eviction.
	 */
	public static HashMap cache;
	public static Vector cacheKeys;
	public static RequestQueue requestQueue;
	public static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public static void clearRequests() {
		if (requestQueue != null)
			requestQueue.clear();
	}

	/**
	 * Only static fields that are still null get filled, so building the object again does not
	 * reset the cache or the queue.
	 */
	private ImageLoader() {
		if (requestQueue == null)
			requestQueue = new RequestQueue(3, 5);
		if (cache == null)
			cache = new HashMap();
		if (cacheKeys == null)
			cacheKeys = new Vector();
	}

	public void displayImage(Context context, ImageView imageview, String key,
			ImageDisplayCallback callback, boolean background, int taskId,
			int defaultId) {
		// A null key does nothing at all, not even showing the default image.
		if (key != null) {
			if (cache.containsKey(key)) {
				SoftReference ref = (SoftReference) cache.get(key);
				// A cleared reference, empty bytes or a missing callback fall through to the file
				// cache, because the memory path returns only after handing over a drawable.
				if (ref != null) {
					byte cachedata[] = (byte[]) ref.get();
					if (cachedata != null && cachedata.length > 0
							&& callback != null) {
						ByteArrayInputStream tmpStream = new ByteArrayInputStream(
								cachedata);
						// If decoding throws, the empty catch swallows the exception and the code
						// moves on to the file cache.
						try {
							Drawable drawable = Drawable
									.createFromStream(tmpStream, "src");
							if (tmpStream != null) {
								try {
									tmpStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							callback.onDrawableReady(drawable, imageview, key,
									false, taskId);
							return;
						} catch (Exception e) {
						}
					}
				}
			}
			// When the file has data, the default image is shown first. decodeAndCache returns
			// true only when the view still matches taskId and the bytes decode to null.
			byte data[] = FileHelper.getInstance(context).readCache(key);
			boolean needsDownload = true;
			if (data != null && data.length > 0) {
				if (!background)
					imageview.setImageResource(defaultId);
				else
					imageview.setBackgroundResource(defaultId);
				needsDownload = decodeAndCache(data, imageview, key, callback, taskId,
						false);
			}
			// needsDownload stays true for missing file data or an undecodable file, which triggers a
			// download.
			if (needsDownload) {
				if (!background)
					imageview.setImageResource(defaultId);
				else
					imageview.setBackgroundResource(defaultId);
				// Network type 4 and NO_NETWORK leave AppConstants.connectMode unchanged; CMWAP
				// selects the alternate mode, and any other type the default mode.
				int networkType = LoadingDialogs.getNetworkType(context);
				if (networkType != 4 && networkType != ModeConstants.NO_NETWORK) {
					if (networkType == ModeConstants.CMWAP)
						AppConstants.connectMode = ModeConstants.ALTERNATE_MODE;
					else
						AppConstants.connectMode = ModeConstants.DEFAULT_MODE;
				}
				// Proxy settings are set on every request whatever the mode. The taskId tag lets
				// the callback check the view's ImageHolderTag when the bytes arrive.
				ModeConstants request = new ModeConstants(key);
				request.setConnectMode(AppConstants.connectMode);
				request.setProxyHost("10.0.0.172");
				request.setProxyPort(80);
				request.setHostHeader("x-online-host");
				request.setUseProxy(true);
				request.setTag(Integer.valueOf(taskId));
				request.setListener(new ImageLoadCallback(this, imageview, key, callback,
						context));
				requestQueue.addRequest(request, false, false);
			}
		}
	}

	/**
	 * Returns true only when the view's ImageHolderTag has the same task id, a callback exists,
	 * and the bytes decode to null; the bytes are then not cached. In every other case, including
	 * a view whose tag now belongs to another task, the bytes go into the memory cache and false
	 * is returned.
	 */
	final boolean decodeAndCache(byte data[], ImageView iview, String key,
			ImageDisplayCallback callback, int taskId, boolean fromNetwork) {
		Object tagobj = iview.getTag();
		if (tagobj != null && (tagobj instanceof ImageHolderTag)) {
			ImageHolderTag holdertag = (ImageHolderTag) tagobj;
			int currentTaskId = holdertag != null ? holdertag.taskId : -1;
			if (taskId == currentTaskId && callback != null) {
				ByteArrayInputStream tmpStream = new ByteArrayInputStream(data);
				Drawable drawable = Drawable
						.createFromStream(tmpStream, "src");
				if (tmpStream != null) {
					try {
						tmpStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (drawable == null)
					return true;
				// Storing the drawable on the tag keeps it with the view's current task.
				holdertag.drawable = drawable;
				callback.onDrawableReady(drawable, iview, key, fromNetwork, taskId);
			}
		}
		SoftReference ref = new SoftReference(data);
		// An existing key keeps its old reference and its place in cacheKeys. For example, with 20
		// keys stored, a new key first drops element 0 of cacheKeys and its map entry, so the
		// count stays at 20.
		if (!cache.containsKey(key)) {
			// keep at most 20 entries, dropping the oldest one
			if (cacheKeys.size() >= 20) {
				String firstkey = (String) cacheKeys.elementAt(0);
				cache.remove(firstkey);
				cacheKeys.remove(0);
			}
			cache.put(key, ref);
			cacheKeys.add(key);
		}
		return false;
	}

}
