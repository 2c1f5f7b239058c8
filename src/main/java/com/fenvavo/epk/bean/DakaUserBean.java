/*
 * Public-field ranking row for one user: identity, rank, level, member type, minimum time, reach
 * count and distance.
 */
package com.fenvavo.epk.bean;

public class DakaUserBean {

    public String ks_id;
    public String nickname;
    public String avatar;
    public String rank;
    public int member_type;
    public int level;
    public String min_time;
    public String reach_cnt;
    public String sum_dist;
}
