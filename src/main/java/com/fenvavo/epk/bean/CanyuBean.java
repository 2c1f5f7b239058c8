/*
 * Holds a list of per-run entries, each with runner, distance, pace, time and detail id, plus one
 * set of summed totals, all as public string fields.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class CanyuBean {

    public List<RunListBean> run_list;

    public RunSumDataBean run_sum_data;

    /**
     * Every total here, including sum_cnt, is a string, so callers must parse before any
     * arithmetic.
     */
    public static class RunSumDataBean {
        public String dist_10KM;
        public String sum_cnt;
        public String dist_5KM;
        public String dist_FM;
        public String sum_time;
        public String dist_HM;
        public String sum_dist;
    }

    public static class RunListBean {
        public String ks_id;
        public String add_time;
        public String dist;
        public String nickname;
        public String date_time;
        public String avatar;
        public String avg_pace;
        public String detail_id;
    }
}
