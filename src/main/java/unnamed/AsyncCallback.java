/*
 * A three-stage listener for an asynchronous job; implementers may leave the start and progress
 * stages empty.
 */
package unnamed;

/**
 * Receives the stages of an asynchronous job; onResult gets the parsed answer, the body text, or
 * null on failure.
 */
public interface AsyncCallback {
	public void onStart(Object o);

	public void onProgress(Object o, int progress);

	public void onResult(Object result);
}
