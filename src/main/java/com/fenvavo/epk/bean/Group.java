/*
 * Holds one team or group record. It covers identity (groupid, groupname, name, teamId, match_id),
 * membership (leader, owner, member list), several score strings and display flags. average is the
 * only derived value: getAverage and setAverage both compute score divided by numb, rounded to at
 * most three decimals. fastjson leaves average out when serializing. Several fields start with
 * non-null defaults, so a partly filled object still returns usable values. Numeric data stays as
 * Strings and is parsed only on the average path.
 */
package com.fenvavo.epk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class Group implements Serializable {

    /**
     * Divisor for average. It must be a numeric string before getAverage or setAverage runs; a
     * value that parses to 0 makes the average 0.
     */
    private String numb;

    /** 平均数 */
    @JSONField(serialize = false)
    private Double average;
    /**
     * Dividend for average; it is parsed only when numb is non-zero.
     */
    private String score;
    private String groupid;
    private String groupname;
    private String ks_id;
    private String avg_score;
    private String distance;

    /**
     * Starts as an empty string rather than null, like avatar and slogan; option, my_group and
     * isopen start at fixed strings. Each keeps its start value until a setter or the parser
     * assigns it.
     */
    private String old_group_name="";

    /** 企业团队显示几环 **/
    private int level;
    private String rank;
    private String edit_time;

    private String avatar="";
    private String name;
    private String add_time;
    private String nickname;
    private String type;
    private String option="0";
    private String slogan="";//简介

    private String match_id;
    private String leader;//队长ks号
    private String useravatar;//用户头像
    /**
     * Starts as an empty list, so getMember returns null only after setMember(null).
     */
    public ArrayList<KSUserInfo> member = new ArrayList<KSUserInfo>();

    /** 部门 */
    private String dept_list;
    /** 是否是自己的部门  是就是1， 不是就是0*/
    private String my_group = "0";
    /** 是否有权限发送通知1::有 0:无*/
    private String isopen = "1";
    /** 效果分*/
    private String super_score;
    private String owner;//表示自己创建队伍的队长ks号
    private String teamId;//EP群的id
    private String basic_score;
    private String sort;
    private String switch_3;//开启关闭

/**
 * Recomputes average on every call instead of returning the stored value. Example: score "10" and
 * numb "3" give 3.3333..., which formats to "3.333" and is returned as 3.333. A null numb throws
 * NullPointerException, and non-numeric text throws NumberFormatException.
 */
public Double getAverage() {
    // Locale.US forces '.' as the decimal separator, so the formatted text can be parsed back by
    // Double.parseDouble. A locale that uses ',' would make that parse throw.
    DecimalFormat df = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
    // Checked first so score is never divided by zero; with doubles that would give Infinity or
    // NaN rather than an exception. Both "0" and "0.0" take this branch.
    if (Double.parseDouble(getNumb()) == 0) {
        average = (double) 0;
    } else {
        // Rounding happens by formatting and then parsing. "0.###" keeps up to three digits with
        // DecimalFormat's default half-even rounding and drops trailing zeros, so 2/3 becomes
        // 0.667 and 5/2 becomes 2.5.
        average = Double.parseDouble(df.format(Double.parseDouble(getScore())
                / Double.parseDouble(getNumb())));
    }

    return average;
}

    public String getDept_list() {
        return dept_list;
    }

    public void setDept_list(String dept_list) {
        this.dept_list = dept_list;
    }

    /**
     * Applies the same score/numb computation as getAverage and writes it to the stored field,
     * under the same preconditions on numb and score.
     */
    public void setAverage(Double average){
    DecimalFormat df = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));
        if (Double.parseDouble(getNumb()) == 0) {
        this.average = Double.valueOf(0);
    } else {
        this.average = Double.valueOf(df.format(Double.parseDouble(getScore())
                / Double.parseDouble(getNumb())));
    }
}

    public String getNumb() {
        return numb;
    }

    public void setNumb(String numb) {
        this.numb = numb;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getKs_id() {
        return ks_id;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getOld_group_name() {
        return old_group_name;
    }

    public void setOld_group_name(String old_group_name) {
        this.old_group_name = old_group_name;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }


    public ArrayList<KSUserInfo> getMember() {
        return member;
    }

    public void setMember(ArrayList<KSUserInfo> member) {
        this.member = member;
    }

    public String getMy_group() {
        return my_group;
    }

    public void setMy_group(String my_group) {
        this.my_group = my_group;
    }

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getSuper_score() {
        return super_score;
    }

    public void setSuper_score(String super_score) {
        this.super_score = super_score;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getBasic_score() {
        return basic_score;
    }

    public void setBasic_score(String basic_score) {
        this.basic_score = basic_score;
    }

    public String getSwitch_3() {
        return switch_3;
    }

    public void setSwitch_3(String switch_3) {
        this.switch_3 = switch_3;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
