/*
 * Turns treadmill packets framed by 0x02 … 0x03 into device fields. parseBytes checks the frame
 * ends, parseFrames splits concatenated frames, and dispatchFrame routes each frame on the command
 * value at index 1. Each handler reads the sub-code at index 2 and updates device. The running
 * flag is set by start and run commands or a START status, and it is cleared once a parsed packet
 * leaves the device stopped; while it is set, parseBytes parses only every fourth packet. device,
 * lastTime, simulated, zeroSpeedFlag and abnormalFlag are inherited.
 */
package com.fenvavo.epk.pk.device;

import android.util.Log;

public class ZhongYangParser extends BaseParser {

    /**
     * Set when the treadmill starts and cleared when it stops. While set, parseBytes thins
     * packets.
     */
    private boolean running = false;
    /**
     * Counts packets seen since the last parsed one while running; it is reset to 0 on each fourth
     * packet.
     */
    private int count = 0;

    /**
     * Splits at each 0x03 directly followed by 0x02. Example: 02 A 03 02 B 03 dispatches [02 A 03],
     * then [02 B 03].
     */
    private void parseFrames(byte[] data) {
        // start becomes non-zero only after a split, so it is used just to detect multiple frames,
        // and offset marks the first byte of the current frame.
        int start = 0, end = 0, offset = 0;
        try {
            while (end < data.length) {
                byte c = data[end++];
                // end already points past c, so data[end] is the following byte. Copying end -
                // offset bytes keeps the 0x03 inside the frame.
                if (c == (byte)0x03 && end < data.length && data[end] == (byte)0x02) {
                    byte[] temp = new byte[end - offset];
                    System.arraycopy(data, offset, temp, 0, temp.length);
                    dispatchFrame(temp);
                    start = end;
                    offset = end;
                }
            }

            // The trailing frame is always dispatched, so a packet holding a single frame is
            // handled only here.
            byte[] remainder = new byte[end - offset];
            System.arraycopy(data, offset, remainder, 0, remainder.length);
            dispatchFrame(remainder);

            if(start != 0) {
                Log.e("ZhongYangParser", "there are multi responses form server ," + ByteUtils.byte2HexStr(data, data.length));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ZhongYangParser", "something is error , " + ByteUtils.byte2HexStr(data, data.length));
        }
    }

    private synchronized void dispatchFrame(byte[] bytes) {
        String frame = ByteUtils.byte2HexStr(bytes, bytes.length);
        // The bytes are converted to ints through their hex string. Index 1 is the value right
        // after the 0x02 header.
        int[] datas = ByteUtils.hexStr2Ints(frame);
        if (datas[1] == ZhongYangProtocol.CMD.SYS_INFO.getValue()) {
            handleInfo(datas);
        } else if (datas[1] == ZhongYangProtocol.CMD.SYS_STATUS.getValue()) {
            handleStatus(datas);
        } else if (datas[1] == ZhongYangProtocol.CMD.SYS_DATA.getValue()) {
            handleData(datas);
        } else if (datas[1] == ZhongYangProtocol.CMD.SYS_CONTROL.getValue()) {
            handleControl(datas);
        } else {
            Log.e("ZhongYangParser", "we do not parse this cmd:" + frame);
        }
    }

    private synchronized void handleControl(int[] datas) {
        if (datas[2] == ZhongYangProtocol.SYS_CONTROL.CONTROL_USER.getValue()) {
            device.setStatus(KsDevice.Status.CTRL_USER);
        } else if (datas[2] == ZhongYangProtocol.SYS_CONTROL.CONTROL_START.getValue()) {
            device.setStatus(KsDevice.Status.CTRL_START);
            // Sets the reference time from which handleStatus measures the 15-second abnormal
            // check.
            lastTime = System.currentTimeMillis();
            running = true;
        } else if (datas[2] == ZhongYangProtocol.SYS_CONTROL.CONTROL_RUN.getValue()) {
            device.setStatus(KsDevice.Status.CTRL_RUN);
            running = true;
        } else if (datas[2] == ZhongYangProtocol.SYS_CONTROL.CONTROL_STOP.getValue()) {
            device.setStatus(KsDevice.Status.CTRL_STOP);
        } else if (datas[2] == ZhongYangProtocol.SYS_CONTROL.CONTROL_SPEED.getValue()) {
            device.setStatus(KsDevice.Status.CTRL_SPEED);
        } else if (datas[2] == ZhongYangProtocol.SYS_CONTROL.CONTROL_INCLINE.getValue()) {
            device.setStatus(KsDevice.Status.CTRL_INCLINE);
        }
    }

    private synchronized void handleData(int[] datas) {
        Log.i("ZhongYangParser", "we do not parse data now, you can do it yourself.");
    }

    private synchronized void handleInfo(int[] datas) {
        if (datas[2] == ZhongYangProtocol.SYS_INFO.INFO_MODEL.getValue()) {
            int model = ByteUtils.byteArr2Int((byte)datas[4], (byte)datas[5]);
            // Weighted sum of four values: for example, 1, 1, 1, 1 gives 1 + 18 + 19 + 20 = 58.
            int serial_number = (datas[7] + datas[8] * 18 + datas[9] * 19 + datas[10] * 20);
            device.setVendor(datas[3]); // 厂商
            device.setModel(model); // 型号
            device.setSerial(serial_number); // 序列号
        } else if (datas[2] == ZhongYangProtocol.SYS_INFO.INFO_DATE.getValue()) {
            device.setYear(datas[3]); // 生产年份
            device.setMonth(datas[4]); // 生产月份
        } else if (datas[2] == ZhongYangProtocol.SYS_INFO.INFO_SPEED.getValue()) {
            // Speeds arrive in tenths, so a raw 120 becomes 12.0.
            double maxSpeed = (double)datas[3] * 0.1;
            double minSpeed = (double) datas[4] * 0.1;
            device.setMaxSpeed(maxSpeed); // 最大速度
            device.setMinSpeed(minSpeed); // 最小速度
        } else if (datas[2] == ZhongYangProtocol.SYS_INFO.INFO_INCLINE.getValue()) {
            device.setMaxIncline(datas[3]); // 最大坡度
            device.setMinIncline(datas[4]); // 最小坡度
        } else if (datas[2] == ZhongYangProtocol.SYS_INFO.INFO_TOTAL.getValue()) {

        } else {
            Log.e("ZhongYangParser", "");
        }
    }

    private synchronized void handleStatus(int[] datas) {

        // The status comes from the sub-code at index 2, and the branches below may still override
        // it.
        device.setStatus(KsDevice.Status.getStatus(0, datas[2])); // 状态
        if (device.getStatus() == KsDevice.Status.STATUS_START) {
            running = true;
        }

        Log.e("ZhongYangParser", "跑步机状态:" + datas[2]);

        // In simulated mode, the timing, distance and stop checks further down are skipped.
        if(simulated) {
            if (device.getStatus() == KsDevice.Status.STATUS_RUNNING) {
                // A frame of exactly 7 values becomes DISRUN. Longer frames read the speed from
                // indexes 5 and 6.
                if (datas.length == 7) {
                    device.setStatus(KsDevice.Status.STATUS_DISRUN);
                } else {
                    int nowSpeed = ByteUtils.byteArr2Int((byte)datas[5], (byte) datas[6]);
                    boolean flag = nowSpeed == 0;
                    // Succeeds when the speed is zero and zeroSpeedFlag is set, and clears the flag.
                    // On success the status becomes START.
                    if (flag && zeroSpeedFlag.compareAndSet(true, false)) {
                        device.setStatus(KsDevice.Status.STATUS_START);
                        running = true;
                    }
                }
            }

            if (device.getStatus() == KsDevice.Status.STATUS_START) {
                lastTime = System.currentTimeMillis();
                running = true;
            }

            return;
        }

        if (device.getStatus() == KsDevice.Status.STATUS_START) {
            long now = System.currentTimeMillis();
            // Fifteen seconds or more in START since lastTime. abnormal is set when this test holds
            // and abnormalFlag is set, and the flag is then cleared.
            boolean flag = (now - lastTime) >= 15000 ? true : false;
            if (flag && abnormalFlag.compareAndSet(true, false)) {
                device.setAbnormal(true);
            }
        } else if (device.getStatus() == KsDevice.Status.STATUS_RUNNING) {
            int time = ByteUtils.byteArr2Int((byte)datas[5], (byte)datas[6]); // 时间
            // Distance arrives in thousandths, so a raw 1500 gives 1.5.
            double distance = (double)ByteUtils.byteArr2Int((byte)datas[7], (byte)datas[8]) * 0.001;

            if(!device.isDistOverFlow()) {
                device.checkDistOverFlow(distance);
            }

            // A frame is accepted only if the time has not gone backwards and the distance is
            // within 0.01 of the stored total or has wrapped. Otherwise the device is marked STOP.
            if (time >= device.getPreTime() // 判断跑步机是否正常运行中
                    && (distance >= device.getTotalDist() - 0.01
                    || device.isDistOverFlow())) { // 判断距离是否一致
                device.setSpeed((double)datas[3] * 0.1); // 速度
                device.setIncline(datas[4]); // 坡度
                if(!device.isDistOverFlow()) {
                    device.setTotalDist(distance); // 里程
                } else {
                    // 65.535 equals 65535 × 0.001, so after a wrap a raw 100 reads as 0.1 + 65.535
                    // = 65.635.
                    device.setTotalDist(distance + 65.535); // 里程
                }
                device.setTotalTime(time); // 时间
                // preTime takes the accepted time, so the next frame must report at least this
                // value.
                device.setPreTime(device.getTotalTime());

                double energy = (double)ByteUtils.byteArr2Int((byte)datas[9], (byte)datas[10]) * 0.1;
                int steps = ByteUtils.byteArr2Int((byte)datas[11], (byte)datas[12]);
                device.setTotalEnergy(energy); // 总能量

                device.setTotalSteps(steps); // 总步数
            } else {
                device.setStatus(KsDevice.Status.STATUS_STOP); // 停机
            }
        } else if (device.getPreTime() != 0) {
            device.setStatus(KsDevice.Status.STATUS_STOP); // 停机
        }
    }

    protected boolean isValidFrame(byte[] value) {
        // Only the first and last bytes are checked, so the two bytes 02 03 alone pass.
        boolean head = value[0] == (byte)0x02;
        boolean tail = value[value.length - 1] == (byte)0x03;
        return head && tail;
    }

    @Override
    public synchronized void parseBytes(byte[] value) {
        // While not running, every packet is parsed. While running, invalid packets still advance
        // count, and it resets after each fourth packet.
        if (!running) {
            if (isValidFrame(value)) {
                parseFrames(value);
            } else {
                Log.e("ZhongYangParser", "server send an illegal bytes, " + ByteUtils.byte2HexStr(value, value.length));
            }
        } else {
            count++;
            if (count == 4) { // 运行中每4帧只解析一次
                if (isValidFrame(value)) {
                    parseFrames(value);
                    // A parse that leaves the device stopped clears running, and parsing then
                    // returns to every packet.
                    if (device.getStatus() == KsDevice.Status.STATUS_STOP || device.getStatus() == KsDevice.Status.CTRL_STOP) {
                        running = false;
                    }
                } else {
                    Log.e("ZhongYangParser", "server send an illegal bytes, " + ByteUtils.byte2HexStr(value, value.length));
                }
                count = 0;
            }
        }
    }
}
