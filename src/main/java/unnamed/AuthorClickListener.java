/*
 * A click handler that forwards to BookshelfActivity's static detail-dialog helper, passing the
 * activity and book captured at construction.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

/**
 * The author/category strip opens the details dialog (author, status, summary).
 */
public final class AuthorClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    final BookInfo bookInfo;
    final String categoryName;

    public AuthorClickListener(BookshelfActivity bookshelfActivity, BookInfo bookInfo, String categoryName) {
        this.activity = bookshelfActivity;
        this.bookInfo = bookInfo;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(View view) {
        // Calls the static helper with the activity passed explicitly rather than calling a method
        // on the activity.
        BookshelfActivity.callShowDetailDialog(activity, bookInfo);
    }
}
