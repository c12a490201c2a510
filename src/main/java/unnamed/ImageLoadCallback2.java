/*
 * Image-load callback that stores the ready drawable as the ImageView's tag and posts the view to
 * the order flow's UI handler under the activity's banner-image-ready code.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.cyrarix.BookshelfActivity;

public final class ImageLoadCallback2 implements ImageDisplayCallback {
    final BookshelfActivity activity;
    public ImageLoadCallback2(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawableReady(Drawable drawable, ImageView imageview,
            String url, boolean flag, int taskId) {
        // The tag carries the drawable to the message handler, which receives only the view.
        imageview.setTag(drawable);
        Message msg = new Message();
        msg.what = activity.msgBannerImageReady;
        msg.obj = imageview;
        activity.orderFlow.uiHandler.sendMessage(msg);
    }
}
