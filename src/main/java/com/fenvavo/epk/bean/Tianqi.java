package com.fenvavo.epk.bean;

/**
 * Air quality reply: status "ok" and the index in data.aqi.
 */
public class Tianqi {
    public String status;
    public DataBean data;

    public static class DataBean {
        public String aqi;
    }
}
