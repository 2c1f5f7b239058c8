package com.fenvavo.epk.bean;

public class Hotact {

    /**
     * start : 2011-00-00
     * match_img :
     * team_id : 362
     * join_status : 0
     * order_val : 0
     * match_status : 1
     * add_time : 2019-02-18 18:05:51
     * sign_end :
     * match_name : 迈步运动
     * top : 0
     * user_count : 3
     * type : 1 得分排行  0日常活动  2个人打卡
     * match_type : 0
     * matchid : 6
     * end : 06-14 00:00:00
     * group_way : 1
     */

    public String start;
    public String match_img;
    public String team_id;
    /**
     * join_status and match_status are ints, while the other flags here are Strings.
     */
    public int join_status;
    public String order_val;
    public int match_status;
    public String add_time;
    public String sign_end;
    public String match_name;
    /**
     * Stays "0" when the key is missing.
     */
    public String top ="0";
    public String user_count;
    public String type;//1 得分排行  0日常活动  2个人打卡
    public String match_type;
    public String matchid;
    /**
     * start and end arrive in differing formats, and one sample value has no year. No single date
     * pattern parses them all.
     */
    public String end;
    public String path_url;
    public String team_name;
    public String group_way;
}
