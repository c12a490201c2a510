/*
 * Callbacks a RequestQueue makes on a request's listener: start with a state, data, the final
 * result with a state byte and HTTP status, and failure with its cause.
 */
package unnamed;

public abstract interface ResponseListener {
	public void onFailure(RequestQueue owner, final ModeConstants request, Throwable throwable);
	public void onData(RequestQueue owner, final ModeConstants request, byte data[], byte type);
	public boolean onResult(RequestQueue owner, final ModeConstants request, byte status, int httpstatus);
	public boolean onStart(RequestQueue owner, final ModeConstants request, byte state);
}
