/*
 * Stateless static helper.
 */
package unnamed;

/**
 * Helpers for comma-separated url lists.
 */
public class UrlUtils {

	// the first entry of the list, or null when there is none
	public static String firstUrl(String urls) {
		if (urls == null)
			return null;
		// Only the first entry counts: "" splits to [""] and gives null; " a , b" gives "a"; ",b"
		// gives null even though b follows.
		String url = urls.split(",")[0].trim();
		return url.length() == 0 ? null : url;
	}
}
