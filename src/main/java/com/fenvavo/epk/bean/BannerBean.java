package com.fenvavo.epk.bean;

/**
 * One banner: its image (path), the link it opens (path_uri) and how the link opens (type).
 */
public class BannerBean {
    public String id;
    public String path;
    public String path_uri;
    public String type;
    public String title;
    public String status;

    public BannerBean(String path, String path_uri, String type, String title) {
        this.path = path;
        this.path_uri = path_uri;
        this.type = type;
        this.title = title;
    }

    public BannerBean() {
    }

    public String getPath() {
        return path;
    }

    public String getPath_uri() {
        return path_uri;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
