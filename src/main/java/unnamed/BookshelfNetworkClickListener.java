/*
 * On click, asks the order flow for the category page with a count of 100, unless
 * ListViewUtils.isBusy reports true, in which case the click is ignored.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class BookshelfNetworkClickListener implements View.OnClickListener {
    final BookshelfActivity activity;

    public BookshelfNetworkClickListener(BookshelfActivity bookshelfActivity) {
        this.activity = bookshelfActivity;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        if (!ListViewUtils.isBusy())
            activity.orderFlow.requestCategoryPage(activity, 100);
    }
}
