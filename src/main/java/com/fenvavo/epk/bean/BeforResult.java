/*
 * Carries a list of string identifiers under delete and a list of DaysBean records under
 * update_record.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class BeforResult {

    public List<String> delete;

    public List<DaysBean> update_record;

    /**
     * Mirrors the fields of DaysBean, but names the weather field wea_info where DaysBean uses
     * weaInfo, and has no rid or extra.
     */
    public static class UpdateRecordBean {
        public String climb;
        public String descend;
        public String totalenergy;
        public String detailid;
        public String distance;
        public String image;
        public String month;
        public String time;
        public String pace;
        public String starttime;
        public String type;
        public String wea_info;
        public String problem;
        public String time_pause;
        public String year;
        public String day;
        public String steps;
    }
}
