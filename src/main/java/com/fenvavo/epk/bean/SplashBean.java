/*
 * Holds one splash entry's fields behind plain getters and setters, and is Serializable so a whole
 * instance can be written out and read back as one object. Each setter stores its argument as
 * given and each getter returns the stored value; getPath also writes the path to AppLogger.e
 * before returning it.
 */
package com.fenvavo.epk.bean;

import com.fenvavo.epk.pk.AppLogger;

import java.io.Serializable;

public class SplashBean implements Serializable {
    /**
     * end_time and start_time are long, unlike the String fields, so they read 0 rather than null
     * when never set.
     */
    private long end_time;
    private String id;
    private String path;//图片路径
    private String title;//图片标题
    private long start_time;//开始时间
    private String team_list;//车队id库
    private String fileUrl;
    private String path_uri;
    private String type;

    public long getEnd_time() {
        return end_time;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * This getter has a side effect: each call sends the path to the error log through
     * AppLogger.e, so calling it in a loop adds log lines.
     */
    public String getPath() {
        AppLogger.e("-------------"+path);
        AppLogger.e("-------------"+path);
        return path;
    }

    public String getPath_uri() {
        return path_uri;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTeam_list() {
        return team_list;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPath_uri(String path_uri) {
        this.path_uri = path_uri;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTeam_list(String team_list) {
        this.team_list = team_list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
