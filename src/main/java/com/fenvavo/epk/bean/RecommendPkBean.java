/*
 * Wraps a list of recommended matches. Each entry keeps every value as a String, including start,
 * end and the counts, and list is null until assigned.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class RecommendPkBean {
    public List<ListBean> list;

    public static class ListBean {
        public String matchid;
        public String title;
        public String name;
        public String avatar;
        public String type;
        public String start;
        public String end;
        public String group_nums;
        public String member_nums;
    }
}
