/*
 * Null-safe wrapper around String.hashCode that maps null to zero.
 */
package unnamed;

public class HashUtils {

	// the string's hash code; 0 for null
	public static int hash(String s) {
		return s == null ? 0 : s.hashCode();
	}
}
