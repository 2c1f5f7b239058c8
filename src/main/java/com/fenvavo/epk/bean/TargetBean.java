/*
 * Holds a response with a String code, a single InfoDTO object rather than a list, and a msg
 * string; every InfoDTO field is also a String.
 */
package com.fenvavo.epk.bean;

public class TargetBean {

    public String code;
    public InfoDTO info;
    public String msg;

    public static class InfoDTO {

        public String add_time;
        public String dist;
        public String end;
        public String hour_minute;
        public String id;
        public String ks_id;
        public String remind_type;
        public String start;
        public String type;
    }
}
