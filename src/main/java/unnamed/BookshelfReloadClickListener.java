/*
 * Click handler for the reload button; its whole action is BookshelfActivity.callRefreshChapters
 * for the activity given at construction, so changing that method changes this button too.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class BookshelfReloadClickListener implements View.OnClickListener {
    final BookshelfActivity activity;

    public BookshelfReloadClickListener(BookshelfActivity bookshelfActivity) {
        this.activity = bookshelfActivity;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        // Re-reads the book info and toggles selection mode.
        BookshelfActivity.callRefreshChapters(activity);
    }
}
