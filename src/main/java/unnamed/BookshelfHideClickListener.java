/*
 * Closes the bookshelf's progress tip when clicked: sets the global tipClosed flag and hides the
 * progress layout.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class BookshelfHideClickListener implements View.OnClickListener {
    final BookshelfActivity activity;

    public BookshelfHideClickListener(BookshelfActivity bookshelfActivity) {
        this.activity = bookshelfActivity;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        // The global flag records that the tip was closed.
        AppConstants.tipClosed = true;
        // GONE also frees the layout space, unlike INVISIBLE.
        BookshelfActivity.getProgressLayout(activity).setVisibility(View.GONE);
    }
}
