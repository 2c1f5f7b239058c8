/*
 * Holds a RunListBean record and a list of RunUserBean records behind plain getters and setters,
 * wrapped in a Serializable outer class. There are only two pieces of logic, both null fallbacks.
 * getRun_list substitutes an empty RunListBean when none is set. RunListBean.getOnline writes "0"
 * into its field the first time it is read as null. Every other getter returns the stored value as
 * is, so missing strings stay null, missing booleans stay false and a missing level stays 0.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class AboutRunInfoBean implements Serializable {

    private RunListBean run_list;
    /**
     * May be null, and getRun_user has no fallback, so callers that iterate it must check for null
     * themselves.
     */
    private List<RunUserBean> run_user;


    /**
     * When run_list is null this returns a new, empty RunListBean but does not store it. Each call
     * in that state therefore gives a different object, and values set on it are lost. Once
     * setRun_list supplies a bean, the same instance comes back on every call.
     */
    public RunListBean getRun_list() {
        if(run_list==null) return  new RunListBean(); else return run_list;
    }

    public List<RunUserBean> getRun_user() {
        return run_user;
    }

    public void setRun_list(RunListBean run_list) {
        this.run_list = run_list;
    }

    public void setRun_user(List<RunUserBean> run_user) {
        this.run_user = run_user;
    }

    /**
     * A flat record of String fields plus two primitive booleans, with no format or ordering rules
     * enforced here. lat and lng are declared further down among the setters but behave like the
     * rest.
     */
    public static class RunListBean {

        private String join_num;
        private String reach_num;
        private String team_name;
        private String motion_type;
        private String id;
        private String title;
        private String user_name;
        private String ks_id;
        private String avatar;
        private String start;
        /**
         * end and in_team are primitive, so they read as false until set, while every String field
         * reads as null.
         */
        private boolean end;
        private String run_time;
        private String type;
        private String site;
        private String min_dist;
        private String pace_min;
        private String pace_max;
        private String introduction;
        private String team_id;
        private boolean in_team;
        private String online;
        private String end_heure;

        public String getAvatar() {
            return avatar;
        }

        public String getEnd_heure() {
            return end_heure;
        }

        public String getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getJoin_num() {
            return join_num;
        }

        public String getKs_id() {
            return ks_id;
        }

        /**
         * lat and lng are read here although they are declared later in the class; in Java, where
         * a field appears in the source does not matter.
         */
        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getMin_dist() {
            return min_dist;
        }

        public String getMotion_type() {
            return motion_type;
        }

        /**
         * Unlike the other getters, this one changes state: a null online is replaced by "0" and
         * kept. After the first read it never returns null unless setOnline(null) is called again.
         */
        public String getOnline() {
            if(online==null) online = "0";
            return online;
        }

        public String getPace_max() {
            return pace_max;
        }

        public String getPace_min() {
            return pace_min;
        }

        public String getReach_num() {
            return reach_num;
        }

        public String getRun_time() {
            return run_time;
        }

        public String getSite() {
            return site;
        }

        public String getStart() {
            return start;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUser_name() {
            return user_name;
        }

        /**
         * Reports false for any bean built empty, including the placeholder that getRun_list
         * returns.
         */
        public boolean isEnd() {
            return end;
        }

        public boolean isIn_team() {
            return in_team;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }

        public void setEnd_heure(String end_heure) {
            this.end_heure = end_heure;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIn_team(boolean in_team) {
            this.in_team = in_team;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setJoin_num(String join_num) {
            this.join_num = join_num;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        private String lat;

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        private String lng;

        public void setMin_dist(String min_dist) {
            this.min_dist = min_dist;
        }

        public void setMotion_type(String motion_type) {
            this.motion_type = motion_type;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public void setPace_max(String pace_max) {
            this.pace_max = pace_max;
        }

        public void setPace_min(String pace_min) {
            this.pace_min = pace_min;
        }

        public void setReach_num(String reach_num) {
            this.reach_num = reach_num;
        }

        public void setRun_time(String run_time) {
            this.run_time = run_time;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * is_run is a Boolean object, so getIs_run can return null, and unboxing that into a boolean
     * would throw NullPointerException. level is a primitive int and reads 0 until set.
     */
    public static class RunUserBean {

        private Boolean is_run;
        private String ks_id;
        private int level;
        private String my_slogan;
        private String user_avatar;
        private String user_name;

        public Boolean getIs_run() {
            return is_run;
        }

        public String getKs_id() {
            return ks_id;
        }

        public int getLevel() {
            return level;
        }

        public String getMy_slogan() {
            return my_slogan;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setIs_run(Boolean is_run) {
            this.is_run = is_run;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMy_slogan(String my_slogan) {
            this.my_slogan = my_slogan;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
