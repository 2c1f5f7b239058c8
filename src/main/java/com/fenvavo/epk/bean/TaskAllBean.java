/*
 * Holds a response whose code is an int and whose info nests one Info, which nests one TaskList.
 * All three levels use public fields with no accessors, so a missing level leaves that reference
 * null, and reading past it throws NullPointerException.
 */
package com.fenvavo.epk.bean;

public class TaskAllBean {

    public int code;
    public Info info;

    public static class Info {

        public String day_max_pb;
        /**
         * goods_status is the one int in Info; every other value in Info and TaskList is a String,
         * so numeric use needs parsing, for example Integer.parseInt, which throws on null or
         * non-numeric text.
         */
        public int goods_status;
        public String pb_name;
        public String reach_pb;
        public String sum_pb;
        public TaskList task_list;

        public static class TaskList {

            public String an_article;
            public String an_comment;
            public String an_like;
            public String an_praise;
            public String an_share;
            public String an_theme;
            public String an_theme_day_max;
            public String article_day_max;
            public String comment_day_max;
            public String km_coin;
            public String km_day_max;
            public String like_day_max;
            public String motion_type;
            public String praise_day_max;
            public String run;
            public String run_day_max;
            public String run_with;
            public String run_with_day_max;
            public String share_day_max;
            public String share_run_record;
            public String share_run_record_day_max;
            public String share_topic;
            public String share_topic_day_max;
            /**
             * switch_1 to switch_12 each pair with a switch_N_pb field, giving 12 pairs, all
             * Strings; adding a pair means adding both fields with matching names.
             */
            public String switch_1;
            public String switch_1_pb;
            public String switch_2;
            public String switch_2_pb;
            public String switch_3;
            public String switch_3_pb;
            public String switch_4;
            public String switch_4_pb;
            public String switch_5;
            public String switch_5_pb;
            public String switch_6;
            public String switch_6_pb;
            public String switch_7;
            public String switch_7_pb;
            public String switch_8;
            public String switch_8_pb;
            public String switch_9;
            public String switch_9_pb;
            public String switch_10;
            public String switch_10_pb;
            public String switch_11;
            public String switch_11_pb;
            public String switch_12;
            public String switch_12_pb;
            public String team_sign_in;
        }
    }
}
