/*
 * Serializable detail view of one theme. A nested ThemeInfoDTO carries location, time window, pace
 * bounds, medal images and distance, beside an aggregate sum_dist and two int counts.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class DakaDetailsBean implements Serializable {

    public ThemeInfoDTO theme_info;
    public String sum_dist;
    public int reach_cnt;
    public int user_cnt;

    /**
     * The nested class must stay Serializable too, because serializing the outer bean also writes
     * theme_info; a non-serializable object there would throw NotSerializableException.
     */
    public static class ThemeInfoDTO implements Serializable {
        public String desc;
        public String add_time;
        public String end_time;
        public String team_id;
        public String area;
        public String lng;
        public String lat;
        public String medal_title;
        public String name;
        public String medal_img;
        public String id;
        public String pace_max;
        public String start_time;
        public String pace_min;
        public String run_type;
        public String province;
        public String unlocked_medal_img;
        public String address;
        public String avatar;
        public String city;
        public String dist;
        public String status;
    }
}
