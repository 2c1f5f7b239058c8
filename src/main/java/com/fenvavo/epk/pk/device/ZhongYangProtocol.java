/*
 * Builds the command frames for a second protocol in which every frame opens with 0x02 and closes
 * with 0x03. The value just before the end holds an XOR of the values between the start value and
 * the checksum. info sends the current date and time when cmd is 0 and otherwise a one-code
 * information query, which the sysInfo helpers use with SYS_INFO codes. start fills a byte array
 * directly, while info, control, stop and status build int arrays and go through the inherited
 * toBytes.
 */
package com.fenvavo.epk.pk.device;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhongYangProtocol extends DeviceConfig {

    private static final String TAG = "ZhongYangProtocol";

    public enum CMD {
        SYS_INFO(0x50),
        SYS_STATUS(0x51),
        SYS_DATA(0x52),
        SYS_CONTROL(0x53);

        private int value;

        CMD(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum SYS_INFO {
        INFO_MODEL(0x00),
        INFO_DATE(0x01),
        INFO_SPEED(0x02),
        INFO_INCLINE(0x03),
        INFO_TOTAL(0x04);

        private int value;

        SYS_INFO(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum SYS_CONTROL {
        CONTROL_USER(0x00),  //恢复用户信息
        CONTROL_START(0X01),
        CONTROL_RUN(0x02),
        CONTROL_STOP(0x03),
        CONTROL_SPEED(0x04),
        CONTROL_INCLINE(0X05);

        private int value;

        SYS_CONTROL(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum SYS_STATUS {
        STATUS_NORMAL(0x00), //正常
        STATUS_END(0x01), //结束
        STATUS_START(0x02),  //开始
        STATUS_RUNNING(0x03), //正在运行
        STATUS_STOP(0x04), //暂停
        STATUS_ERROR(0x05), //故障
        STATUS_SAFETY(0x06), //安全开关断开
        STATUS_DISRUN(0x07); //等待运动

        public int value;

        SYS_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }


    @Override
    public byte[] info(int cmd) {
        // Zero is INFO_MODEL's code, so that query goes out as the time frame, which carries
        // INFO_MODEL in its third position.
        if (cmd == 0x00) {
            return buildSysTimeFrame();
        } else {
            // Layout is start, SYS_INFO command, cmd, checksum, end; for INFO_SPEED the checksum
            // is 0x50 ^ 0x02 = 0x52.
            int[] data = new int[5];
            data[0] = 0x02;
            data[1] = CMD.SYS_INFO.getValue();
            data[2] = cmd;
            for (int i = 1; i < data.length - 2; i++)
                data[data.length - 2] = data[data.length - 2] ^ data[i];
            data[data.length - 1] = 0x03;
            return toBytes(data);
        }
    }

    @Override
    public byte[] control(String param, int param1, int param2) {
        // param is not read, so every call sends a RUN frame with param1 and param2; for param1 =
        // 10 and param2 = 0 the checksum is 0x53 ^ 0x02 ^ 0x0A ^ 0x00 = 0x5B.
        int[] data = new int[7];
        data[0] = 0x02;
        data[1] = CMD.SYS_CONTROL.getValue();
        data[2] = SYS_CONTROL.CONTROL_RUN.getValue();
        data[3] = param1;
        data[4] = param2;
        data[5] = data[1] ^ data[2] ^ data[3] ^ data[4];
        data[6] = 0x03;
        return toBytes(data);
    }

    @Override
    public byte[] start() {
        byte[] data = new byte[9];
        data[0] = 0x02;
        data[1] = (byte) CMD.SYS_CONTROL.getValue();
        data[2] = (byte) SYS_CONTROL.CONTROL_START.getValue();
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        data[6] = 0x03;
        // The loop covers indexes 1 to 6, including the 0x03 at index 6, so the checksum at index
        // 7 is 0x53 ^ 0x01 ^ 0x03 = 0x51.
        for (int i = 1; i < data.length - 2; i++)
            data[data.length - 2] = (byte) (data[data.length - 2] ^ data[i]);
        data[data.length - 1] = 0x03;
        return data;
    }

    @Override
    public byte[] status() {
        int[] data = new int[4];
        data[0] = 0x02;
        data[1] = CMD.SYS_STATUS.getValue();
        // data[2] starts at zero, so the whole frame is 0x02 0x51 0x51 0x03.
        data[data.length - 2] = data[data.length - 2] ^ data[1];
        data[data.length - 1] = 0x03;
        return toBytes(data);
    }

    @Override
    public long getIntervalTimeMills() {
        return 200L;
    }

    @Override
    public byte[] stop() {
        int[] data = new int[5];
        data[0] = 0x02;
        data[1] = CMD.SYS_CONTROL.getValue();
        data[2] = SYS_CONTROL.CONTROL_STOP.getValue();
        // Checksum here is 0x53 ^ 0x03 = 0x50.
        data[data.length - 2] = data[1] ^ data[2];
        data[data.length - 1] = 0x03;
        return toBytes(data);
    }

    private byte[] buildSysTimeFrame() {
        int[] data = new int[11];
        data[0] = 0x02;
        data[1] = CMD.SYS_INFO.getValue();
        data[2] = SYS_INFO.INFO_MODEL.getValue();
        // A SimpleDateFormat built from a pattern alone uses the default time zone and locale;
        // splitting on spaces yields year, month, day and the HH:mm:ss part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        String sysTime = formatter.format(new Date(System.currentTimeMillis()));
        String[] times = sysTime.split(" ");
        // The year is sent as an offset from 2000 masked to one byte; month, day, hour, minute and
        // second follow as single values.
        data[3] = ((Integer.valueOf(times[0]) - 2000) & 0x00ff);
        data[4] = (Integer.valueOf(times[1]) & 0x00ff);
        data[5] = (Integer.valueOf(times[2]) & 0x00ff);
        String[] time = times[3].split(":");
        data[6] = (Integer.valueOf(time[0]) & 0x00ff);
        data[7] = (Integer.valueOf(time[1]) & 0x00ff);
        data[8] = (Integer.valueOf(time[2]) & 0x00ff);

        // XOR over indexes 1 to 8 lands in data[9], covering the command, the INFO_MODEL code and
        // all six time values.
        for (int i = 1; i < data.length - 2; i++)
            data[data.length - 2] = data[data.length - 2] ^ data[i];
        data[data.length - 2] = data[data.length - 2] & 0xFFFF;

        data[data.length - 1] = 0x03;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(data[i]).append(" ");
        }
        // Logs the frame as decimal values at error level before conversion.
        Log.e(TAG, sb.toString());
        return toBytes(data);
    }


    public byte[] sysInfoIncline() {
        return info(SYS_INFO.INFO_INCLINE.getValue());
    }

    public byte[] sysInfoSpeed() {
        return info(SYS_INFO.INFO_SPEED.getValue());
    }

    public byte[] sysInfoDate() {
        return info(SYS_INFO.INFO_DATE.getValue());
    }

    @Override
    public byte[] queryWithClear() {
        return status();
    }
}
