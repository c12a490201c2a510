/*
 * When the image loader delivers a drawable, stores it on the target ImageView and posts a
 * msgCoverReady message carrying that view to the order flow's UI handler. The view is then dealt
 * with on the handler's thread rather than inside the loader callback.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.cyrarix.BookshelfActivity;

public final class BookshelfImageLoadListener implements ImageDisplayCallback {
    final BookshelfActivity activity;

    public BookshelfImageLoadListener(BookshelfActivity bookshelfActivity) {
        this.activity = bookshelfActivity;
    }

    @Override
    public void onDrawableReady(Drawable drawable, ImageView imageView, String key, boolean flag, int taskId) {
        // The tag carries the drawable to the handler, which receives only the view.
        imageView.setTag(drawable);
        Message localMessage = new Message();
        localMessage.what = activity.msgCoverReady;
        localMessage.obj = imageView;
        activity.orderFlow.uiHandler.sendMessage(localMessage);
    }

}
