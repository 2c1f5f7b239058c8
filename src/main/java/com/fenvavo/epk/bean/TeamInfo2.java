/*
 * Public-field holder with no constructor logic, so unset fields stay at Java defaults: null
 * Strings, 0 ints and false booleans. team_id, user_role and joincheck are ints here and is_vip is
 * a boolean, unlike the String fields of similar names in Team.
 */
package com.fenvavo.epk.bean;

public class TeamInfo2 {

    public String address;
    public String avatar;
    public String city;
    public String currency_name;
    public String end_time;
    public String ent_cert_name;
    public int ent_cert_status;
    public String ent_linkman;
    public String ent_name;
    public String ent_scale;
    public String introduction;
    public int is_ent;
    public boolean is_vip;
    public int joincheck;
    public String lat;
    public String lng;
    public String name;
    public String province;
    public String remark;
    public boolean run_with_user;
    public boolean run_with_user_all;
    public String show_PB;
    public String start_time;
    public String status;
    public int team_id;
    public int team_level;
    public String team_level_name;
    public String team_user_nickname;
    public int user_role;

    public boolean im_team_push;
    public boolean article_team_release;
}
