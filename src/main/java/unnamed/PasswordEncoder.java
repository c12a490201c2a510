/*
 * Produces 32 lowercase hex characters, two per byte of the 16-byte MD5 digest.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * Lowercase hex MD5 of the UTF-8 password; a key, when given, is put before the password.
 */
public class PasswordEncoder {

    public static String encode(String password, String key) {
        String text = key == null ? password : key + password;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            // The checked exceptions are wrapped, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
