/*
 * Keeps the display density in a static field that any code can read after init.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's density, read once from an activity.
 */
public class ScreenUtils {

	/**
	 * Stays 1.0 until init runs, so sizes scaled before that come out unscaled.
	 */
	public static float density = 1.0F;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}
}
