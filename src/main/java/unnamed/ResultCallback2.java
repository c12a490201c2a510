/*
 * Async callback that shows book details when the result is a BookInfo, and shows a data error for
 * null or any other type. Start and progress events are ignored.
 */
package unnamed;

import com.cyrarix.BookshelfActivity;

public final class ResultCallback2 implements AsyncCallback {
    final BookshelfActivity activity;

    public ResultCallback2(BookshelfActivity bookshelfactivity) {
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
        if (result != null) {
            if (result instanceof BookInfo) {
                BookInfo bookinfo = (BookInfo) result;
                // The activity is passed as both arguments that the static helper takes.
                BookshelfActivity.callShowBookInfo(activity, activity,bookinfo);
            } else {
                BookshelfActivity.callShowDataError(activity);
            }
        } else {
            BookshelfActivity.callShowDataError(activity);
        }
    }
}
