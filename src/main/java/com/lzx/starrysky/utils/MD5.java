/*
 * Computes an MD5 digest and renders its 16 bytes as 32 lowercase hex characters. The String
 * overload encodes with the platform default charset through getBytes() and passes the bytes to
 * the byte overload. In either overload, an exception, including one from null input, prints a
 * stack trace and returns null.
 */
package com.lzx.starrysky.utils;

import java.security.MessageDigest;

/**
 * MD5 digest as a lowercase hex string.
 */

public class MD5 {


    /**
     * Maps each 4-bit value from 0 to 15 to its lowercase hex character.
     */
    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String hexdigest(String text) {
        String str = null;
        try {
            str = hexdigest(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String hexdigest(byte[] bytes) {
        String str = null;
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            localMessageDigest.update(bytes);
            byte[] arrayOfByte = localMessageDigest.digest();
            // Two characters per digest byte: 16 × 2 = 32.
            char[] arrayOfChar = new char[32];
            int i = 0;
            // The loop ends only by returning at j = 16. Each pass writes the high nibble and then
            // the low nibble, and i advances by 2.
            for (int j = 0; ; j++) {
                if (j >= 16)
                    return new String(arrayOfChar);
                int k = arrayOfByte[j];
                int m = i + 1;
                // The shift binds tighter than &, and >>> then & 0xF clears the sign extension.
                // Byte 0xA7 becomes int -89 (0xFFFFFFA7), whose high nibble is 0xA, giving 'a',
                // and whose low nibble gives '7'.
                arrayOfChar[i] = hexDigits[(0xF & k >>> 4)];
                i = m + 1;
                arrayOfChar[m] = hexDigits[(k & 0xF)];
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }
}
