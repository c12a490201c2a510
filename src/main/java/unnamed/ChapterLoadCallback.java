/*
 * An async callback for an online chapter request: when the result is not null it reads the
 * chapter bytes from the FileHelper cache under cacheKey and passes them, or null, to the reader's
 * onChapterData.
 */
package unnamed;

import com.cyrarix.ComiclivePlayerActivity;

/**
 * Receives an online chapter: LoadingDialogs stored its bytes under cacheKey, read once and removed. A failed request
 * hands the reader null.
 */
public final class ChapterLoadCallback implements AsyncCallback {
    final ComiclivePlayerActivity activity;
    final String cacheKey;

    public ChapterLoadCallback(ComiclivePlayerActivity activity, String cacheKey) {
        this.activity = activity;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onStart(Object result) {

    }

    @Override
    public void onProgress(Object result, int progress) {

    }

    @Override
    public void onResult(Object result) {
        byte[] data = null;
        if (result != null)
            data = FileHelper.getInstance(activity).loadBytes(cacheKey, false);
        // Runs even on failure, so the reader always gets an answer.
        activity.onChapterData(data);
    }
}
