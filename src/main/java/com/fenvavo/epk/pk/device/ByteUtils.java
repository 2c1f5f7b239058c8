package com.fenvavo.epk.pk.device;

/**
 * Hex helpers for treadmill frames: a frame becomes two upper-case hex digits per byte and back.
 */
public class ByteUtils {

    /**
     * The first len bytes as hex pairs without separators, e.g. {0x02, 0x51, 0x03} gives "025103".
     */
    public static String byte2HexStr(byte[] b, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads a byte2HexStr string back as unsigned values, one per hex pair: "02A103" gives {2, 161, 3}.
     */
    public static int[] hexStr2Ints(String hex) {
        int[] values = new int[hex.length() / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return values;
    }

    /**
     * A two-byte value sent low byte first: (0xDC, 0x05) gives 1500.
     */
    public static int byteArr2Int(byte low, byte high) {
        return (low & 0xFF) | (high & 0xFF) << 8;
    }
}
