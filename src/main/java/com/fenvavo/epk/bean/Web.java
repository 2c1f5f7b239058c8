/*
 * Serializable holder for a title, a url and a GoWeb string, each behind a getter and setter.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class Web implements Serializable {
    private String title;
    private String url;
    private String GoWeb;
    public String getGoWeb() {
        return GoWeb;
    }
    public void setGoWeb(String goWeb) {
        GoWeb = goWeb;
    }
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Lists only title and url and leaves GoWeb out, so two instances that differ only in
        // GoWeb print the same text.
        return "Web{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
