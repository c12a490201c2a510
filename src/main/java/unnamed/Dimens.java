/*
 * Converts dp to whole pixels; adding 0.5 before truncation rounds non-negative values to the
 * nearest pixel.
 */
package unnamed;

public class Dimens {

	// dp to whole pixels, rounded
	public static int toPixels(float dp, float density) {
		return (int) (dp * density + 0.5F);
	}
}
