/*
 * Every String getter turns a null field into an empty string without storing it, while
 * member_type and level are primitive ints that default to 0.
 */
package com.fenvavo.epk.bean;

/**
 * 排名
 */
public class RankBean {
    private String avatar;
    private String group_name;
    private String ks_id;
    private int member_type;
    private String user_name;
    private int level;
    private String rate;
    private String dist;
    private String score;

    public String getAvatar() {
        // Normalizes only on read. The field itself stays null, so serialization or reflection
        // sees null while callers of the getter see "".
        return avatar == null ? "" : avatar;
    }

    public String getDist() {
        return dist == null ? "" : dist;
    }

    public String getGroup_name() {
        return group_name == null ? "" : group_name;
    }

    public String getKs_id() {
        return ks_id == null ? "" : ks_id;
    }

    /**
     * Primitive int, so an entry with no level reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    public int getLevel() {
        return level;
    }

    public int getMember_type() {
        return member_type;
    }

    public String getRate() {
        return rate == null ? "" : rate;
    }

    public String getScore() {
        return score == null ? "" : score;
    }

    public String getUser_name() {
        return user_name == null ? "" : user_name;
    }

    /**
     * Accepts null, and the getter then supplies the empty string.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
