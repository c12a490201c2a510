/*
 * Case-insensitive comparison: a null key gives false, and a null name throws
 * NullPointerException.
 */
package unnamed;

public class StringMatcher {

	// names match regardless of case
	public static boolean matches(String name, String key) {
		return name.equalsIgnoreCase(key);
	}
}
