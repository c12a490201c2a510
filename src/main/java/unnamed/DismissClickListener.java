/*
 * Click listener that only cancels the AlertDialog given at construction, unlike
 * ConfirmClickListener, which also submits the order.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class DismissClickListener implements android.view.View.OnClickListener {
    final BookshelfActivity activity;
    final AlertDialog dialog;

    public DismissClickListener(BookshelfActivity bookshelfActivity, AlertDialog dialog) {
        activity = bookshelfActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
