package unnamed;

/**
 * Callbacks for a request's lifecycle, each given the owning queue and the request.
 */
public abstract interface ResponseListener {
	public void onFailure(RequestQueue requestquee, final ModeConstants request, Throwable throwable);
	public void onData(RequestQueue requestquee, final ModeConstants request, byte data[], byte type);
	public boolean onResult(RequestQueue requestquee, final ModeConstants request, byte status, int httpstatus);
	public boolean onStart(RequestQueue requestquee, final ModeConstants request, byte state);
}
