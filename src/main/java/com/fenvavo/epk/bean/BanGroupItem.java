/*
 * Holds a record of String fields with a list of GroupListBean members, plus three flags that only
 * code sets: isSelect, isExpand and isRecom. The Gson annotation on group_list lets the class read
 * JSON that names the member list either group_list or list. The outer class and GroupListBean
 * both declare Serializable, so an item and its members can be handled with Java serialization
 * together.
 */
package com.fenvavo.epk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BanGroupItem implements Serializable {
    private String id;
    private String team_id;
    /**
     * isSelect and isExpand are public and start false. No method here reads or changes them, so
     * callers use the fields directly.
     */
    public boolean isSelect = false;
    private String name;
    private String add_time;
    private String user_cnt;
    private String team;
    private String ks_id;
    public boolean isExpand = false;
    /**
     * value is the name Gson reads and writes, and alternate adds list as a second name accepted
     * on input only. If a JSON object carried both keys, the one Gson met last would be kept.
     */
    @SerializedName(alternate = "list", value = "group_list")
    private List<GroupListBean> group_list;

    public String getAdd_time() {
        return add_time;
    }

    /**
     * Returns the stored list itself, which is null when neither key was present and no setter was
     * called.
     */
    public List<GroupListBean> getGroup_list() {
        return group_list;
    }

    public String getId() {
        return id;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getName() {
        return name;
    }

    public String getTeam() {
        return team;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getUser_cnt() {
        return user_cnt;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setGroup_list(List<GroupListBean> group_list) {
        this.group_list = group_list;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setUser_cnt(String user_cnt) {
        this.user_cnt = user_cnt;
    }

    /**
     * A static nested class, so it can be created without a BanGroupItem. stepf is an int that
     * reads 0 when absent, while the pace and other fields are strings that stay null.
     */
    public static class GroupListBean implements Serializable {

        private String id;
        private String group_id;
        private String user_id;
        private String avatar;
        private String nickname;
        private String avg_pace;
        private String max_pace;
        private String dist_type;
        private String min_pace;
        private int stepf;
        private String detail_id;

        public String getAvatar() {
            return avatar;
        }

        public String getAvg_pace() {
            return avg_pace;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public String getDist_type() {
            return dist_type;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getId() {
            return id;
        }

        public String getMax_pace() {
            return max_pace;
        }

        public String getMin_pace() {
            return min_pace;
        }

        public String getNickname() {
            return nickname;
        }

        public int getStepf() {
            return stepf;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvg_pace(String avg_pace) {
            this.avg_pace = avg_pace;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        public void setDist_type(String dist_type) {
            this.dist_type = dist_type;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMax_pace(String max_pace) {
            this.max_pace = max_pace;
        }

        public void setMin_pace(String min_pace) {
            this.min_pace = min_pace;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setStepf(int stepf) {
            this.stepf = stepf;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * A package-private field with no annotation, exposed through isRecom and setRecom; it starts
     * false.
     */
    boolean isRecom = false;

    public boolean isRecom() {
        return isRecom;
    }

    public void setRecom(boolean recom) {
        isRecom = recom;
    }

}
