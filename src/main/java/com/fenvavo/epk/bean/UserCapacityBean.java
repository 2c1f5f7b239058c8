/*
 * Holds a string code and a list of InfoBean entries, each with pace and stride strings and start
 * and end strings.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class UserCapacityBean {

    public String code;
    public List<InfoBean> info;

    public static class InfoBean {
        public String pace;
        public String stride;
        public String start;
        public String end;
    }
}
