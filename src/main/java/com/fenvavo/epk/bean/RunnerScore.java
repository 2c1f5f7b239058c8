/*
 * Holds one score entry whose ten fields are all strings, including numeric-looking ones such as
 * score, distance and is_super, which callers must parse themselves.
 */
package com.fenvavo.epk.bean;

/**
 * No constructor is declared, so the implicit one leaves all ten fields null until their setters
 * run.
 */
public class RunnerScore {
    /**
     * id : 1
     * match_id : 1
     * group_id : 233
     * ks_id : 260
     * detail_id : 260
     * is_super : 0
     * score : 15
     * distance : 0.00
     * add_time : 2020-11-24 18:02:00
     * remark : 0
     */

    private String id;
    private String match_id;
    private String group_id;
    private String ks_id;
    private String detail_id;
    private String is_super;
    private String score;
    /**
     * A decimal kept as text: comparing the strings rather than parsed numbers treats "0.00" and
     * "0" as different.
     */
    private String distance;
    private String add_time;
    private String remark;

    /**
     * Unlike every other getter here, returns an empty string for a null add_time without storing
     * it, so the field itself stays null.
     */
    public String getAdd_time() {
        if (add_time == null) {
            return "";
        }
        return add_time;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public String getDistance() {
        return distance;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getId() {
        return id;
    }

    public String getIs_super() {
        return is_super;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getRemark() {
        return remark;
    }

    public String getScore() {
        return score;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_super(String is_super) {
        this.is_super = is_super;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
