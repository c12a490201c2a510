/*
 * A click handler that hands the captured activity and book to BookshelfActivity's static
 * order-dialog helper.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

/**
 * 按部订购：shows the whole-book order dialog.
 */
public final class BuyClickListener implements View.OnClickListener {
    final BookshelfActivity activity;
    final BookInfo bookInfo;

    public BuyClickListener(BookshelfActivity bookshelfActivity, BookInfo bookInfo) {
        this.activity = bookshelfActivity;
        this.bookInfo = bookInfo;
    }

    @Override
    public void onClick(View view) {
        // Each tap calls the helper again, with no guard against repeated taps.
        BookshelfActivity.callShowOrderDialog(activity, bookInfo);
    }
}
