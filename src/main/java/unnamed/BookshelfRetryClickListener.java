/*
 * Click handler for the retry button; it makes the same single
 * BookshelfActivity.callRefreshChapters call as the reload button, so both change together.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class BookshelfRetryClickListener implements View.OnClickListener {
    final BookshelfActivity activity;

    public BookshelfRetryClickListener(BookshelfActivity bookshelfActivity) {
        this.activity = bookshelfActivity;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        // Same steps as the reload button.
        BookshelfActivity.callRefreshChapters(activity);
    }
}
