/*
 * Serializable list entry for one theme, carrying most of the theme fields as strings plus
 * update_time, user_cnt, two int match values and an in_clock boolean.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class DakaItemBean implements Serializable {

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
    public String unlocked_medal_img;
    public String update_time;
    public String desc;
    public String dist;
    public String add_time;
    public String province;
    public String run_type;
    public String status;
    public String user_cnt;
    /**
     * match_top and match_status default to 0, and in_clock to false, when never set, while the
     * string fields stay null.
     */
    public int match_top;
    public int match_status;
    public String avatar;

    public String address;
    public String city;
    public boolean in_clock;
}
