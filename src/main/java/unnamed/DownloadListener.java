/*
 * Receives task status updates, and purchase outcomes keyed by a string.
 */
package unnamed;

/**
 * Download manager results for the book page.
 */
public interface DownloadListener {
    void onTaskResult(TaskResult result);

    void onPurchaseResult(String key, boolean hasError);
}
