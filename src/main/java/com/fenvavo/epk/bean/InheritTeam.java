/*
 * Holds a match_name, a mid, a string group_user_max and a list of GroupBean entries, each a gid
 * and group_name pair, behind plain getters and setters.
 */
package com.fenvavo.epk.bean;

import java.util.ArrayList;
import java.util.List;

public class InheritTeam {
    /**
     * group_user_max is kept as a string and starts as "0", so it reads "0" rather than null until
     * set; callers that compare it as a number must parse it first.
     */
    private String group_user_max = "0";
    private String match_name;
    private String mid;
    /**
     * The list starts empty and getGroup returns it directly, so adding to the returned list
     * changes this object; setGroup replaces it, possibly with null.
     */
    private List<GroupBean> group = new ArrayList<>();

    public List<GroupBean> getGroup() {
        return group;
    }

    public String getGroup_user_max() {
        return group_user_max;
    }

    public String getMatch_name() {
        return match_name;
    }

    public String getMid() {
        return mid;
    }

    public void setGroup(List<GroupBean> group) {
        this.group = group;
    }

    public void setGroup_user_max(String group_user_max) {
        this.group_user_max = group_user_max;
    }

    public void setMatch_name(String match_name) {
        this.match_name = match_name;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public static class GroupBean {

        private String gid;
        private String group_name;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }
    }
}
