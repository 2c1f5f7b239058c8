/*
 * Holds a code and an info block with match status, day counts and date strings; both classes are
 * Serializable.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class PKlogBean implements Serializable {

    public Info info;
    public int    code;

    public static class Info implements Serializable {
        public int    match_status;
        public int    day;
        public int    sum_day;
        public String current_date;
        public String match_end;
        public String match_start;
    }
}
