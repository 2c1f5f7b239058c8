/*
 * Builds KS command frames as int arrays and hands them to the inherited toBytes. status,
 * queryWithClear, start and stop all go through controlFrame, each with its own SYS_CONTROL code.
 * control uses the same 13-slot layout to carry speed and incline, and info sends the current
 * local time in a 10-slot frame. Every frame starts with 0xf7 and ends with 0xfd, and the slot
 * before the last holds the sum of the slots from index 1 up to it.
 */
package com.fenvavo.epk.pk.device;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述: KS协议
 */
public class KsProtocol extends MYDOProtocol {


    /**
     * 查询状态
     */
    @Override
    public byte[] status() {
        return controlFrame(SYS_CONTROL.QUERY_STATUS.value);
    }

    /**
     * 查询并清除
     */
    @Override
    public byte[] queryWithClear() {
        return controlFrame(SYS_CONTROL.QUERY_CLEAR.value);
    }

    @Override
    public byte[] start() {
        return controlFrame(SYS_CONTROL.CONTROL_START.value);
    }

    @Override
    public byte[] stop() {
        return controlFrame(SYS_CONTROL.CONTROL_STOP.value);
    }

    /**
     * 控制
     *
     * @param speed   速度
     * @param incline 坡度
     */
    @Override
    public byte[] control(String mark, int speed, int incline) {
        int[] array = new int[13];
        array[0] = 0xf7;
        array[1] = CMD.SYS_STATUS_CONTROL.getValue();
        array[2] = 0x37;
        array[3] = 0x00;
        // Speed and incline go in unscaled, with 0x37 in slot 2 and no command code. Example:
        // speed 30 and incline 2 give the checksum 0xA2 + 0x37 + 30 + 2 = 249.
        array[4] = speed;
        array[5] = incline;
        array[6] = 0x00;
        array[7] = 0x00;
        array[8] = 0x00;
        array[9] = 0x00;
        array[10] = 0x00;
        for (int i = 1; i < 11; i++) {
            // Slot 11 starts at 0, as in any new int array, so after the loop it equals the sum of
            // slots 1–10.
            array[11] += array[i];
        }
        array[12] = 0xfd;
        return toBytes(array);
    }

    private byte[] controlFrame(int cmd) {
        int[] array = new int[13];
        array[0] = 0xf7;
        array[1] = CMD.SYS_STATUS_CONTROL.getValue();
        // Slot 2 is 0x37 only for the stop command. The resulting checksums are 0xA2 for
        // QUERY_STATUS, 0xA2 + 0x10 = 0xB2 for CONTROL_START and 0xA2 + 0x37 + 0x12 = 0xEB for
        // CONTROL_STOP.
        array[2] = (cmd == SYS_CONTROL.CONTROL_STOP.value) ? 0x37 : 0;
        array[3] = 0x00;
        array[4] = 0x00;
        array[5] = 0x00;
        array[6] = cmd;
        array[7] = 0x00;
        array[8] = 0x00;
        array[9] = 0x00;
        array[10] = 0x00;

        //计算校验和
        for (int i = 1; i < 11; i++) {
            array[11] += array[i];
        }
        array[12] = 0xfd;
        return toBytes(array);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public byte[] info(int devType) {
        int[] array = new int[10];
        array[0] = 0xf7;
        array[1] = CMD.SYS_INFO.getValue();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        String currentTime = sdf.format(new Date(System.currentTimeMillis()));
        // Splitting on spaces gives year, month, day and the HH:mm:ss part, which is then split on
        // colons.
        String[] times = currentTime.split(" ");

        // The year is sent as its offset from 2000, and each field is masked to one byte.
        array[2] = (Integer.valueOf(times[0]) - 2000) & 0xff;
        array[3] = Integer.valueOf(times[1]) & 0xff;
        array[4] = Integer.valueOf(times[2]) & 0xff;

        String[] timeStr = times[3].split(":");
        array[5] = Integer.valueOf(timeStr[0]) & 0xff;
        array[6] = Integer.valueOf(timeStr[1]) & 0xff;
        array[7] = Integer.valueOf(timeStr[2]) & 0xff;

        // This checksum covers slots 1–7: the command and the six time fields.
        for (int i = 1; i < 8; i++) {
            array[8] += array[i];
        }
        array[9] = 0xfd;
        return toBytes(array);
    }

    public enum CMD {
        SYS_INFO(0xA5), SYS_STATUS_CONTROL(0xA2);

        private int value;

        CMD(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SYS_CONTROL {
        QUERY_CLEAR(0x15), QUERY_STATUS(0x00), CONTROL_START(0x10), CONTROL_STOP(0x12), CONTROL_SPEED(0x04), CONTROL_INCLINE(0x08);

        private int value;

        SYS_CONTROL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 系统状态定义
     */
    public enum STATUS {
        /**
         * Raw status codes from KS devices, which KsDevice.Status.getStatus maps onto its own
         * constants.
         */
        STATUS_SAFETY(0x0a), STATUS_NORMAL(0x0b), STATUS_START(0x0F), STATUS_RUNNING(0x12), STATUS_STOP(0x13),
        STATUS_DISRUN(0x14), STATUS_PAUSE(0x18), STATUS_SELF_CHECK(0x15);
        public int value;

        STATUS(int value) {
            this.value = value;
        }
    }

    @Override
    public long getIntervalTimeMills() {
        return 500;
    }
}
