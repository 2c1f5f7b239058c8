/*
 * Holds a list of per-user entries with rank, times, pace, distance and lat and lng coordinates.
 */
package com.fenvavo.epk.bean;

public class YuepaoUserItemBean {

    /**
     * Written as java.util.List because the nested class named List takes that simple name inside
     * this class.
     */
    public java.util.List<List> list;


    public static class List {
        public String total_time;
        public String avatar;
        public String pace;
        public String pace_str;
        public int rank;
        public String dist;
        public double lat;
        public int ks_id;
        public String total_time_str;
        public String nickname;
        public String detail_id;
        public double lng;
    }
}
