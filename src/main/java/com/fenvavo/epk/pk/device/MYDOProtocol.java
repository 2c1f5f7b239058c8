/*
 * Builds the command frames sent to the device, each opening with 0xF7 and closing with 0xFD, with
 * the int values turned into bytes by the inherited toBytes. info and status return fixed
 * five-value queries, while start, stop, speed and incline all pass through buildFrame with a
 * SYS_CONTROL type code. control routes to incline when param is "1" and to speed for any other
 * string.
 */
package com.fenvavo.epk.pk.device;

public class MYDOProtocol extends DeviceConfig {

  public enum CMD {
    SYS_INFO(0x01), // 系统参数
    SYS_STATUS(0x02),
    SYS_DATA(0x03),
    SYS_CONTROL(0xA1);

    private int value;

    CMD(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }

  public enum SYS_CONTROL {
    CONTROL_START(0x01), // START
    CONTROL_STOP(0X02), // STOP
    CONTROL_SPEED(0X04), // SPEED
    CONTROL_INCLINE(0X08);// INCLINE

    private int value;

    SYS_CONTROL(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }

  @Override
  public byte[] info(int cmd) {
    return toBytes(new int[]{0xf7, CMD.SYS_INFO.getValue(), 0x01, 0x02, 0xFD});
  }

  @Override
  public byte[] control(String param, int param1, int param2) {
    // equals is called on param, so a null param throws NullPointerException instead of falling
    // through to speed.
    if (param.equals("1")) {
      return incline(param1, param2);
    } else {
      return (speed(param1, param2));
    }
  }

  @Override
  public byte[] start() {
    return buildFrame(SYS_CONTROL.CONTROL_START.getValue(), 0, 0);
  }

  @Override
  public byte[] status() {
    return toBytes(new int[]{0xf7, CMD.SYS_STATUS.getValue(), 0x01, 0x03, 0xFD});
  }

  @Override
  public long getIntervalTimeMills() {
    return 200L;
  }

  @Override
  public byte[] stop() {
    return buildFrame(SYS_CONTROL.CONTROL_STOP.getValue(), 0, 0);
  }

  /**
   * Layout is start, SYS_CONTROL command, length 0x09, type, param1, param2, five zero values,
   * checksum, end; data[11] starts at zero, so for start() the loop gives 0xA1 + 0x09 + 0x01 =
   * 0xAB.
   */
  private byte[] buildFrame(int type, int param1, int param2) {
    int[] data = new int[13];
    data[0] = 0xf7;
    data[1] = CMD.SYS_CONTROL.getValue();
    data[2] = 0x09;
    data[3] = type;
    data[4] = param1;
    data[5] = param2;
    data[6] = 0x00;
    data[7] = 0x00;
    data[8] = 0x00;
    data[9] = 0x00;
    data[10] = 0x00;
    // checksum: sum of bytes 1..10
    for (int i = 1; i < data.length - 2; i++)
      data[data.length - 2] = data[data.length - 2] + data[i];
    data[data.length - 1] = 0xfd;
    return toBytes(data);
  }

  @Override
  public byte[] queryWithClear() {
    return status();
  }

  public byte[] speed(int param1, int param2) {
    return buildFrame(SYS_CONTROL.CONTROL_SPEED.getValue(), param1, param2);
  }

  public byte[] incline(int param1, int param2) {
    return buildFrame(SYS_CONTROL.CONTROL_INCLINE.getValue(), param1, param2);
  }
}
