/*
 * Plain holder set as an ImageView tag, pairing a task id with the drawable it receives.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Tag of an ImageView waiting for ImageLoader: the task id it waits for and the drawable.
 */
public class ImageHolderTag {
    public int taskId;
    public Drawable drawable;
}
