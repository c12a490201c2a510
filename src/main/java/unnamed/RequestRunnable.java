/*
 * Runnable that passes one request to its RequestQueue's process method. A null request is
 * skipped, and any Throwable is printed instead of thrown.
 */
package unnamed;

final class RequestRunnable implements Runnable {

	final RequestQueue owner;
	public ModeConstants request;

	public RequestRunnable(RequestQueue owner, ModeConstants request) {
		super();
		this.owner = owner;
		this.request = request;
	}

	@Override
	public final void run() {
		try {
			if (request != null)
				owner.process(request);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
