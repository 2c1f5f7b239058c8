/*
 * Holds VIP start and end times, an int is_vip flag, a team level with its name, a details url and
 * max_num.
 */
package com.fenvavo.epk.bean;

public class VipInfoBean {

    public String start_time;
    public String end_time;
    public int is_vip;
    public int team_level;
    public String team_level_name;
    public String details_url;
    public String max_num;
}
