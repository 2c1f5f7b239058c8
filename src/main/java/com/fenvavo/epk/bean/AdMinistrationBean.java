package com.fenvavo.epk.bean;

/**
 * One row of a team's managed articles or group runs.
 */
public class AdMinistrationBean {
    public String id;
    public String team_id;
    public String ks_id;
    public String title;
    public String avatar;
    public String add_time;
    public String start;
    public String run_time;
    public String pace_min;
    public String pace_max;
    public String min_dist;
    public String lat;
    public String lng;
    public String site;
    public String introduction;
}
