/*
 * Tracks each request from addRequest until process ends it, so clear can cancel whatever is still
 * open. addRequest records the request in the requests vector and gives the pool a RequestRunnable
 * for it. process does one request's whole exchange with its ResponseListener through onStart,
 * onData, onResult or onFailure. On every path, process removes the request from requests at the
 * end. The vector is shared by the calling thread and the pool's threads, and every access goes
 * through Vector's own lock.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Runs each request as a RequestRunnable on a ThreadPool. process() is the one place where the app
 * opens HTTP connections. With the Java property comic.server ("host:port") set, every request
 * goes to that host with its path and query kept and no proxy; unset, the url and the gateway
 * proxy are used as the request gives them.
 */
public class RequestQueue {

	private final ThreadPool pool;
	// requests added and not finished yet
	final Vector requests = new Vector();

	public RequestQueue(int maxThreads, int priority) {
		pool = new ThreadPool(0, maxThreads, maxThreads, priority);
	}

	/**
	 * force starts a thread past the pool limit.
	 */
	public void addRequest(ModeConstants request, boolean force, boolean clearPending) {
		// Recorded before the pool gets the task, so a clear() that runs while the task is still
		// queued finds it and cancels it.
		requests.addElement(request);
		pool.execute(new RequestRunnable(this, request), force);
	}

	/**
	 * Drops the queued requests and cancels every unfinished one.
	 */
	public void clear() {
		pool.clearPending();
		// Holding the vector's lock for the whole loop keeps process() from removing entries
		// during the iteration, because Vector.removeElement locks the same object; a request that
		// finishes meanwhile waits until the loop is done.
		synchronized (requests) {
			for (int i = 0; i < requests.size(); i++)
				((ModeConstants) requests.elementAt(i)).cancel();
			requests.removeAllElements();
		}
	}

	/**
	 * GET: onStart may stop the request; each chunk goes to onData; then onResult with status 0
	 * for HTTP 200 (the body in getData()) or 1 for any other answer; onFailure on an exception.
	 */
	void process(ModeConstants request) {
		// A null listener skips every callback; the body is then only stored through setData.
		ResponseListener listener = request.getListener();
		HttpURLConnection conn = null;
		try {
			// A request cancelled before it starts, or refused by onStart returning false, opens
			// no connection; the finally block still removes it from requests.
			if (request.isCanceled()
					|| (listener != null && !listener.onStart(this, request, (byte) 0)))
				return;
			// The url is trimmed first; a malformed url throws and is reported through onFailure.
			URL url = new URL(request.getUrl().trim());
			String server = System.getProperty("comic.server");
			String host = null;
			if (server != null) {
				url = new URL("http://" + server + url.getFile());
			} else if (request.isUseProxy()
					&& request.getConnectMode() == ModeConstants.ALTERNATE_MODE) {
				host = url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort();
				url = new URL("http", request.getProxyHost(), request.getProxyPort(), url.getFile());
			}
			// openConnection only prepares the request; getResponseCode below sends it and waits
			// within the 15 s connect and 30 s read timeouts.
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// The header is set only on the proxy path, and only when the request names a header;
			// with comic.server set, no host header is ever added.
			if (host != null && request.getHostHeader() != null)
				conn.setRequestProperty(request.getHostHeader(), host);
			int status = conn.getResponseCode();
			// 4xx and 5xx bodies come from the error stream, which can be null when there is no
			// body; the loop then never runs and the data is an empty array.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Cancellation is checked after every read, so a cancel ends the loop early; the bytes
			// read so far still become the data, and onResult still runs.
			while (in != null && (n = in.read(buf)) != -1 && !request.isCanceled()) {
				out.write(buf, 0, n);
				if (listener != null) {
					// The chunk is an exact copy of n bytes because buf is overwritten by the next
					// read, so a listener may keep the chunk it receives.
					byte[] chunk = new byte[n];
					System.arraycopy(buf, 0, chunk, 0, n);
					listener.onData(this, request, chunk, (byte) 0);
				}
			}
			if (in != null)
				in.close();
			// The whole body is kept even when a listener took the chunks, so getData always holds
			// the complete bytes that were read.
			request.setData(out.toByteArray());
			// Only 200 maps to 0: for example 204 or 404 gives 1, and the real status is passed as
			// the last argument.
			if (listener != null)
				listener.onResult(this, request, (byte) (status == 200 ? 0 : 1), status);
		} catch (Throwable e) {
			// Catching Throwable also covers exceptions thrown by onStart, onData or onResult
			// themselves, and these then reach onFailure as well.
			if (listener != null)
				listener.onFailure(this, request, e);
		} finally {
			// The finally block also runs after the early return above, so a request that never
			// connected is still removed.
			if (conn != null)
				conn.disconnect();
			requests.removeElement(request);
		}
	}
}
