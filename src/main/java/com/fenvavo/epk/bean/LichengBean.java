/*
 * Mirrors a result of code, msg and a list of InfoBean rows, all held in public fields with no
 * initial values. Counts, level, rank and member_type are ints that read 0 when absent, while ids,
 * names, avatars and every distance, step or score total are strings that read null, so callers
 * must check for null and parse them before doing arithmetic.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class LichengBean {

    public int code;
    public String msg;
    public List<InfoBean> info;

    public static class InfoBean {

        public int article_cnt;
        public String avatar;
        public int comment_cnt;
        public int create_cnt;
        public int first_cnt;
        public String group_avatar;
        public String group_name;
        public String id;
        public int invite_cnt;
        public int invited_cnt;
        public String ks_id;
        public int level;
        public int like_cnt;
        public String name;
        public String nickname;
        public int others_comment_cnt;
        public int others_like_cnt;
        public int reach_cnt;
        public int second_cnt;
        public String sum_dist;
        public String sum_step;
        public String team_id;
        public int third_cnt;
        public int rank;
        public int reach_num;
        public int join_cnt;
        public int share_cnt;
        public String sum_score;
        public String indoor_dist;
        public String outdoors_dist;
        public String walking_dist;
        public String ride_dist;
        public String reach_dist;
        public String cross_dist;
        public String all_dist;
        public String dist_sum;
        public int member_type;
    }
}
