/*
 * Converts a byte array into uppercase hexadecimal text, two characters per byte, and returns null
 * for null input.
 */
package com.ixvoro.android.kit.core;

public class HexKit extends CoreKit {
    HexKit() {
    }

    private final String hexChars = "0123456789ABCDEF";

    public String toHex(byte[] data) {
        if (isNull(data)) {
            return null;
        }
        int len = data.length;
        StringBuilder hex = new StringBuilder(len * 2);
        for (byte aData : data) {
            // Masking with 0xff maps a negative byte into 0-255, e.g. -1 becomes 255, which gives
            // FF.
            int k = aData & 0xff;
            hex.append(hexChars.charAt(k >> 4));
            hex.append(hexChars.charAt(k & 0x0f));
        }
        return hex.toString();
    }
}
