package app.updater.info;

/**
 * 升级 SDK 的版本号(VERSION 与 version 同值)。
 */
public class SdkInfo {
    public static final int VERSION = 1;
    public static final int version = VERSION;
}
