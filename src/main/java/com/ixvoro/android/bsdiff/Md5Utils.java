/*
 * Computes the MD5 digest of a file by streaming it in 1024-byte chunks, and renders that digest
 * as lowercase hex.
 */
package com.ixvoro.android.bsdiff;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static byte[] computeMd5(String path) throws IOException, NoSuchAlgorithmException {
        InputStream is = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        int numRead;
        try {
            do {
                // read may return 0 without reaching the end, so only positive counts are hashed,
                // and the loop stops only at -1.
                numRead = is.read(buffer);
                if (numRead > 0) {
                    md5.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
        } finally {
            is.close();
        }
        return md5.digest();
    }

    public static String computeMd5Hex(String path) throws IOException, NoSuchAlgorithmException {
        byte[] digest = computeMd5(path);
        String md5 = "";
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps two: byte 0x0a
            // becomes 0x10a, then "10a", then "0a". Sixteen bytes give 32 characters.
            md5 += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
        }
        return md5;
    }
}
