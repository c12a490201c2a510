/*
 * Holds the network-type and connect-mode constants shared with LoadingDialogs and AppConstants,
 * plus the state of one request. LoadingDialogs.newRequest fills the url, connect mode, proxy
 * fields and useProxy; the queue reads them to send, and the listener, cancel flag and data carry
 * the result back.
 */
package unnamed;

/**
 * The network types answered by LoadingDialogs.getNetworkType and the connect modes, and one GET
 * request run by a RequestQueue: its url, gateway proxy settings, tag, listener, cancel flag and
 * the body read so far.
 */
public class ModeConstants {
	// network types: 0 none, 1 wifi, 2 mobile direct (cmnet), 3 cmwap gateway, 4 other
	public static final int NO_NETWORK = 0;
	public static final int CMWAP = 3;
	/**
	 * MODE_OFFLINE and MODE_WIFI are aliases of 0 and 3, so they compare equal to the network
	 * types above.
	 */
	public static final int MODE_OFFLINE = NO_NETWORK;
	// on the gateway the carrier identifies the user
	public static final int MODE_WIFI = CMWAP;
	public static final int PAID = CMWAP;
	// connect modes: the alternate mode goes through the proxy
	public static final int DEFAULT_MODE = 0;
	public static final int ALTERNATE_MODE = 1;

	/**
	 * Final: a request's url is fixed once built, so a changed query needs a new request.
	 */
	private final String url;
	private int connectMode;
	private String proxyHost;
	private int proxyPort;
	private String hostHeader;
	private boolean useProxy;
	private Object tag;
	private ResponseListener listener;
	/**
	 * Volatile because cancel runs on one thread while the listener checks the flag on another.
	 */
	private volatile boolean canceled;
	private byte[] data;

	public ModeConstants(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setConnectMode(int connectMode) {
		this.connectMode = connectMode;
	}

	public int getConnectMode() {
		return connectMode;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	// name of the header that carries the real host through the proxy
	public void setHostHeader(String hostHeader) {
		this.hostHeader = hostHeader;
	}

	public String getHostHeader() {
		return hostHeader;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	public ResponseListener getListener() {
		return listener;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Package-private, so only classes in this package fill the body.
	 */
	void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
