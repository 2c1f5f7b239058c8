/*
 * Holds a code, a message and a list of day-and-flag entries.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class MonthBean {
    public int code;
    public String msg;
    public List<InfoDTO> info;

    public static class InfoDTO {
        public int day;
        public boolean is_clock;


    }
}
