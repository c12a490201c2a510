/*
 * Click listener that cancels the FixedWidthDialog given at construction when its view is tapped.
 */
package unnamed;

import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class CancelClickListener implements android.view.View.OnClickListener {
    final BookshelfActivity activity;
    final FixedWidthDialog task;

    public CancelClickListener(BookshelfActivity bookshelfActivity, FixedWidthDialog task) {
        activity = bookshelfActivity;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.cancel();
    }
}
