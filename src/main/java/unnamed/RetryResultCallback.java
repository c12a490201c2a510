/*
 * Async callback with the same handling as ResultCallback2: a BookInfo result is shown through the
 * activity, while null or any other type shows a data error. Start and progress events do nothing.
 */
package unnamed;

import com.cyrarix.BookshelfActivity;

public final class RetryResultCallback implements AsyncCallback {
    final BookshelfActivity activity;

    public RetryResultCallback(BookshelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
    }

    @Override
    public void onProgress(Object obj, int i) {
    }

    @Override
    public void onStart(Object obj) {
    }

    @Override
    public void onResult(Object result) {
        // Null and wrong-type results both take the same error path.
        if (result != null) {
            if (result instanceof BookInfo) {
                BookInfo bookinfo = (BookInfo) result;
                BookshelfActivity.callShowBookInfo(activity, activity, bookinfo);
            } else {
                BookshelfActivity.callShowDataError(activity);

            }
        } else {
            BookshelfActivity.callShowDataError(activity);
        }
    }
}
