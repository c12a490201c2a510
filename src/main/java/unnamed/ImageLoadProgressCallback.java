/*
 * Does the same hand-off as ImageLoadCallback2: it stores the drawable in the view's tag and posts
 * the view to the order flow's UI handler. It also hides the progress bar given at construction
 * once the image is ready.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrarix.BookshelfActivity;

public final class ImageLoadProgressCallback implements ImageDisplayCallback {
    final BookshelfActivity activity;
    final ProgressBar progressBar;
    public ImageLoadProgressCallback(BookshelfActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onDrawableReady(Drawable drawable, ImageView imageview,
            String url, boolean flag, int taskId) {
        imageview.setTag(drawable);
        Message msg = new Message();
        msg.what = activity.msgBannerImageReady;
        msg.obj = imageview;
        activity.orderFlow.uiHandler.sendMessage(msg);
        // The bar is hidden here directly rather than through the handler, so this callback must
        // run on the thread that owns the bar's views.
        progressBar.setVisibility(View.GONE);
    }
}
