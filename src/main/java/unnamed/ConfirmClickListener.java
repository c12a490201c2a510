/*
 * Handles the confirm tap of an order dialog: it closes the dialog, then either submits the order
 * for the activity's product or asks the user to log in first.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.cyrarix.BookshelfActivity;

public final class ConfirmClickListener implements android.view.View.OnClickListener {
    final BookshelfActivity activity;
    final AlertDialog dialog;

    public ConfirmClickListener(BookshelfActivity bookshelfActivity, AlertDialog dialog){
        activity = bookshelfActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        int mode = LoadingDialogs.getNetworkType(activity);
        BookmarkDbHelper dbHelper = new BookmarkDbHelper(activity, 4);
        String cartoon_err = dbHelper
                .getValue(BookmarkDbHelper.loginStateKey);
        // Login is needed only when the stored state does not parse as true and the network is not
        // Wi-Fi. parseBoolean gives false for null or any text other than "true", ignoring case.
        if (!Boolean.parseBoolean(cartoon_err) && mode != ModeConstants.MODE_WIFI) {
            // A phone number counts as known unless it is null, empty, the text "null" or eleven
            // zeros; with a known number the order goes ahead without login.
            if (AppConstants.phoneNumber != null
                    && !"".equals(AppConstants.phoneNumber)
                    && !"null".equals(AppConstants.phoneNumber)
                    && !"00000000000".equals(AppConstants.phoneNumber)) {
                BookshelfActivity.callSubmitOrder(activity, BookshelfActivity.getProductId(activity));
            } else {
                activity.orderFlow.showLoginDialog(34);
            }
        } else {
            BookshelfActivity.callSubmitOrder(activity, BookshelfActivity.getProductId(activity));
        }
        dbHelper.close();
        // Clears the dialog flag that message 22 in BookshelfHandler checks before showing its
        // toast.
        activity.orderFlow.dialogShowing = false;
    }
}
