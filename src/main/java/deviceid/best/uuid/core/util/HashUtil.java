/*
 * One static helper turns text into an MD5 digest written as hex, and the class cannot be
 * instantiated.
 */
package deviceid.best.uuid.core.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for the device id checksum.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking gives a value from 0 to 255, so byte -1 prints as ff, and %02x pads a
                // small value such as 10 to 0a, keeping every byte at two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so callers are not made to handle the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
