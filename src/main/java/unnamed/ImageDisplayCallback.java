/*
 * Callback through which ImageLoader hands over a decoded drawable along with the target view, the
 * URL, whether it came from the network, and the task id.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageDisplayCallback {

	public void onDrawableReady(final Drawable drawable,
			final ImageView imageview, final String url, final boolean fromNetwork,
			final int taskId);
}
