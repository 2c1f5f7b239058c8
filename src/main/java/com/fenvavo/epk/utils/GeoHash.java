/*
 * Converts a latitude/longitude pair to a 12-character base-32 geohash and back. encode bisects
 * each axis PRECISION (30) times into a BitSet, interleaves longitude and latitude bits into a
 * 60-bit binary string, parses it as a long and writes it in base 32, left-padded with '0'. decode
 * reverses this: each character becomes 5 bits, even positions rebuild longitude and odd positions
 * latitude, and decodeBits bisects the ranges again.
 */
package com.fenvavo.epk.utils;

import java.util.BitSet;
import java.util.HashMap;

/**
 * @Description: geoHash算法工具类
 */

public class GeoHash {
    final static char[] BASE32_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'b', 'c',
            'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u',
            'v', 'w', 'x', 'y', 'z'
    };
    /**
     * Maps each character back to its digit value 0 to 31, filled by the static block in
     * BASE32_CHARS order.
     */
    final static HashMap<Character, Integer> CHAR_VALUES = new HashMap<>();

    static {
        int count = 0;
        for (char aChar : BASE32_CHARS) {
            CHAR_VALUES.put(aChar, count++);
        }
    }

    /**
     * Bits per axis: 2 * 30 = 60 bits, 12 characters of 5 bits each.
     */
    private static int PRECISION = 30;

    /**
     * Digits are built from the negated value so Long.MIN_VALUE needs no positive counterpart. For
     * 33: i becomes -33, -33 % 32 = -1 gives '1', then -33 / 32 = -1 gives the leading '1', so the
     * result is "11". No padding is added here.
     */
    private String toBase32(long i) {
        char[] buf = new char[65];
        int charPos = 64;
        boolean negative = (i < 0);
        if (!negative)
            i = -i;
        while (i <= -32) {
            buf[charPos--] = BASE32_CHARS[(int) (-(i % 32))];
            i /= 32;
        }
        buf[charPos] = BASE32_CHARS[(int) (-i)];
        if (negative)
            buf[--charPos] = '-';
        return new String(buf, charPos, (65 - charPos));
    }

    /**
     * All PRECISION bits are applied, including trailing clear bits, so an empty set returns a
     * value near the floor.
     */
    private double decodeBits(BitSet bits, double floor, double ceiling) {
        // The result is the midpoint of the last step, not the centre of the final interval.
        double midpoint = 0.0;
        for (int i = 0; i < PRECISION; i++) {
            midpoint = (floor + ceiling) / 2;
            if (bits.get(i)) {
                floor = midpoint;
            } else {
                ceiling = midpoint;
            }
        }
        return midpoint;
    }

    private BitSet encodeBits(double value, double floor, double ceiling) {
        BitSet buffer = new BitSet(PRECISION);
        for (int i = 0; i < PRECISION; i++) {
            double midpoint = (floor + ceiling) / 2;
            // A value exactly on a midpoint goes to the upper half: latitude 45 sets bit 0 (45 >=
            // 0) and bit 1 (45 >= 45), then clears bit 2 (45 < 67.5).
            if (value >= midpoint) {
                buffer.set(i);
                floor = midpoint;
            } else {
                ceiling = midpoint;
            }
        }
        return buffer;
    }

    public static void main(String args[]) throws Exception {
        GeoHash geoHash = new GeoHash();
        String result = geoHash.encode(45.0d, 125.0d);
        System.out.println(result);
        double[] latLon = geoHash.decode(result);
        System.out.println(latLon[0] + " " + latLon[1]);
    }

    public double[] decode(String geohash) {
        StringBuilder buffer = new StringBuilder();
        for (char c : geohash.toCharArray()) {
            // Adding 32 forces a 6-digit binary string, and dropping its leading 1 keeps the 5
            // bits with their leading zeros: 'b' is 10, 42 is "101010", giving "01010". A
            // character outside the table, uppercase included, makes get return null, and unboxing
            // it throws NullPointerException.
            int i = CHAR_VALUES.get(c) + 32;
            buffer.append(Integer.toString(i, 2).substring(1));
        }
        BitSet lonSet = new BitSet();
        BitSet latSet = new BitSet();

        // even bits
        int j = 0;
        for (int i = 0; i < PRECISION * 2; i += 2) {
            boolean isSet = false;
            // Bits past the end of a short hash read as clear; characters beyond the twelfth are
            // ignored.
            if (i < buffer.length()) {
                isSet = buffer.charAt(i) == '1';
            }
            lonSet.set(j++, isSet);
        }

        // odd bits
        j = 0;
        for (int i = 1; i < PRECISION * 2; i += 2) {
            boolean isSet = false;
            if (i < buffer.length()) {
                isSet = buffer.charAt(i) == '1';
            }
            latSet.set(j++, isSet);
        }

        double lon = decodeBits(lonSet, -180.0, 180.0);
        double lat = decodeBits(latSet, -90.0, 90.0);

        return new double[]{lat, lon};
    }

    public String encode(double lat, double lon) {
        BitSet latbits = encodeBits(lat, -90.0, 90.0);
        BitSet lonbits = encodeBits(lon, -180.0, 180.0);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < PRECISION; i++) {
            buffer.append(lonbits.get(i) ? '1' : '0');
            buffer.append(latbits.get(i) ? '1' : '0');
        }
        // The 60 bits fit in a long; the format width PRECISION * 2 / 5 = 12 left-pads the result
        // with '0'.
        long value = Long.parseLong(buffer.toString(), 2);
        return String.format("%" + (PRECISION * 2 / 5) + "s", toBase32(value)).replace(' ', '0');
    }
}
