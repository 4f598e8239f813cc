/*
 * Hashes text to a 32-character lowercase hex MD5 string, two hex digits per digest byte.
 */
package hashing;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtils {
    /**
     * The MD5 hex digest of text; null hashes as the empty string.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero, so byte 0x0a gives 0a, not a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns the text unhashed rather than throwing.
            return String.valueOf(text);
        }
    }
}
