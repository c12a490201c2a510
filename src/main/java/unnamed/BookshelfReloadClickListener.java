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
        // Calls prepareReload first, then requests the bookshelf again from
        // AppConstants.bookshelfUrl.
        BookshelfActivity.callRefreshChapters(activity);
        // ListViewUtils.loadBookshelf(AppConstants.bookshelfUrl, activity);
    }
}
