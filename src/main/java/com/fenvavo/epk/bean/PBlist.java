/*
 * Result code plus a list of entries, and every entry field is a string.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class PBlist {

    public int code;
    public List<Info> info;

    public static class Info {

        public String remark;
        public String add_time;
        public String pb;
        public String team_id;
        public String user_id;


    }
}
