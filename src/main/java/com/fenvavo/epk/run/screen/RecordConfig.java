package com.fenvavo.epk.run.screen;

import java.io.File;

/**
 * What a screen recording is made of: the notification of the capture service, the video's size,
 * bitrate, frame rate and longest length, and where it is written (outFile, or a new file in
 * outputDir when no outFile is set).
 */
public class RecordConfig {
    private int notificationIcon;
    private String notificationContent;
    private int maxWidth;
    private int maxHeight;
    private int maxDurationSec;
    private int bitrate;
    private int fps;
    private File outputDir;
    private File outFile;

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxDurationSec() {
        return maxDurationSec;
    }

    public void setMaxDurationSec(int maxDurationSec) {
        this.maxDurationSec = maxDurationSec;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public File getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
}
