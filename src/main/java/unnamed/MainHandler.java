/*
 * Carries the order screen's UI work to the main thread: other parts of OrderFlowController post
 * message codes here, and handleMessage acts on the shared host state and the bookshelf's chapter
 * adapter. It also listens to clicks and cancels on the order prompt it builds, so confirming
 * sends the purchase for host.lastRequest and any way of closing clears the dialog flags.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.R;

import java.util.ArrayList;

/**
 * OrderFlowController.uiHandler (main thread). 3: a login/data error; 7, 711: an ImageView whose tag
 * holds the loaded drawable; 2, 16, 37: redraw the chapter grid; 9: clear it before a page request;
 * 33: the chapter order prompt (its 确定 sends code 25).
 */
final class MainHandler extends Handler implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    final OrderFlowController host;

    MainHandler(OrderFlowController host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once; it is null when no bookshelf is attached, so each branch checks it.
        BookshelfActivity bookshelf = host.bookshelf;
        switch (msg.what) {
            case 2:
            case 37:
                // Reloads the chapter data before the redraw that this case shares with 16.
                host.loadChapterList();
                // and redraw
            case 16:
                if (bookshelf != null && bookshelf.chapterAdapter != null)
                    bookshelf.chapterAdapter.refresh(null);
                break;
            case 9:
                if (bookshelf != null && bookshelf.chapterAdapter != null) {
                    // A fresh empty list, so the grid shows nothing while the next page loads.
                    bookshelf.listItems = new ArrayList();
                    bookshelf.chapterAdapter.refresh(null);
                }
                break;
            case 3: {
                // arg1 is a string id, obj its fallback text
                String text;
                try {
                    text = host.activity.getResources().getString(msg.arg1);
                } catch (Resources.NotFoundException e) {
                    text = (String) msg.obj;
                }
                // An error ends the whole order attempt: dialogs close and the in-progress flags
                // reset, so the user can try again.
                if (host.orderDialog != null && host.orderDialog.isShowing())
                    host.orderDialog.dismiss();
                host.dismissProgressDialog(false);
                host.orderInProgress = false;
                BookshelfActivity.openingChapter = false;
                Toast.makeText(host.activity, text, Toast.LENGTH_SHORT).show();
                break;
            }
            case 7:
            case 711: {
                ImageView imageView = (ImageView) msg.obj;
                // Only a Drawable tag is applied; a view with any other tag is left unchanged.
                if (imageView.getTag() instanceof Drawable)
                    imageView.setImageDrawable((Drawable) imageView.getTag());
                break;
            }
            case 33: {
                // the order data of the last code-23 answer (productId, contentId, pointPrice, lastRequest)
                PlayInfo info = host.lastRequest == null ? null : host.lastRequest.getPlayInfo();
                // The chapter name is wrapped in brackets when known, otherwise the message starts
                // without it.
                String name = info == null || info.chapterName == null ? "" : "\u300a" + info.chapterName + "\u300b";
                // pointPrice is in hundredths: 250 shows as 2.5.
                float price = Float.parseFloat(host.pointPrice) / 100.0f;
                AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
                builder.setIcon(R.drawable.information);
                builder.setTitle("\u63d0\u793a");
                builder.setMessage(name + "\u9700\u8981\u8ba2\u8d2d\uff0c\u6536\u8d39" + price + "\u5143\uff0c\u662f\u5426\u8ba2\u8d2d \uff1f");
                builder.setPositiveButton("\u786e\u5b9a", this);
                builder.setNegativeButton("\u53d6\u6d88", this);
                builder.setOnCancelListener(this);
                // Kept in both places so other code can find and dismiss the prompt.
                host.alertDialog = builder.show();
                AppConstants.pendingDialog = host.alertDialog;
                break;
            }
        }
    }

    /** The order prompt's buttons. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons clear the prompt flags before acting; only the positive one sends the
        // purchase, with the current userId.
        host.dialogShowing = false;
        AppConstants.pendingDialog = null;
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE)
            host.requestPurchase(AppConstants.userId, host.lastRequest);
    }

    /** Back, or the book page, closes the prompt. */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Clears the same flags as a button but buys nothing.
        host.dialogShowing = false;
        AppConstants.pendingDialog = null;
    }
}
