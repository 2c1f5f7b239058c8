/*
 * Supplies the protocol bytes for each command the polling loop sends, and the interval that
 * AbstractDevice uses as the delay for scheduled reply reads.
 */
package com.fenvavo.epk.pk.device;

public abstract class DeviceConfig {

    public abstract byte[] info(int type);

    public abstract byte[] status();

    public abstract byte[] queryWithClear();

    public abstract byte[] control(String mode, int speedOrIncline, int inclineOrSpeed);

    public abstract byte[] start();

    public abstract byte[] stop();

    public abstract long getIntervalTimeMills();

    /**
     * Keeps only the low 8 bits of each int, so 255 becomes -1 and 256 becomes 0.
     */
    byte[] toBytes(int[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return bytes;
    }
}
