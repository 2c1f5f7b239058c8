/*
 * Holds a url and two ints, w and h. The constructor sets only url, so w and h stay 0 until their
 * setters or direct writes.
 */
package com.fenvavo.epk.bean;

public class ShowPhotoInfo {
    public ShowPhotoInfo(String url) {
        this.url = url;
    }

    public int w;
    public int h;
    public String url;

    public int getH() {
        return h;
    }

    public String getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(int w) {
        this.w = w;
    }
}
