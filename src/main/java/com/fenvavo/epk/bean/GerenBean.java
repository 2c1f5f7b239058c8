/*
 * Response wrapper with an int status code, a message and a list of per-team entries carrying
 * match title, avatar, start and end dates, rank and score.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class GerenBean {

    /**
     * code : 1000
     * msg : 成功
     */

    public int code;
    public String msg;
    public List<InfoBean> info;

    public static class InfoBean {
        /**
         * team_id : 369
         * match_start : 2020-02-19 00:00:00
         * match_end : 2021-02-19 00:00:00
         * rank : 未排名
         * sum_score : 0
         */

        public String ks_id;
        public String team_id;
        public String match_avatar;
        public String match_title;
        public String match_start;
        public String match_end;
        /**
         * May hold text rather than a number, as the sample shows, so parsing it needs a fallback.
         */
        public String rank;
        public String sum_score;
    }
}
