/*
 * Hashes a string with MD5 into a 32-character lowercase hex string, or returns an empty string
 * for null or empty input or when no MD5 digest is available.
 */
package com.ixvoro.android.bslog.ktcore.sts;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of non-ASCII text depends
            // on that charset.
            byte[] digested = digest.digest(string.getBytes());
            StringBuilder hexString = new StringBuilder();

            for (byte b : digested) {
                String s = Integer.toHexString(0xFF & b);
                // Pads single-digit bytes so each byte gives two characters: 0x0A gives "a", which
                // is written as "0a".
                if (s.length() == 1) {
                    s = "0" + s;
                }
                hexString.append(s);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
