/*
 * Holds one match record as plain mutable fields, and almost every field is a String. Each field
 * has one getter and one setter, and neither side checks the value. Counts, scores and switches
 * stay as text here, so any parsing falls to the code that reads them. Two getters do more than a
 * plain read: getMember_nums replaces null or empty text with "0", and getRun_buff_num turns a
 * null field into "" and stores it. A few fields start with defaults, which a new instance keeps
 * until a setter overwrites them, including with null.
 */
package com.fenvavo.epk.bean;

import java.util.ArrayList;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with the field
 * defaults below and is filled in through the setters.
 */
public class Match {

    /**
     * These fields are declared together but are unrelated in behavior. Each starts as null and is
     * read and written only through its own getter and setter.
     */
    private String add_time, avatar, before_add, date_period, day_score, edit_time,
            end, name, start, team_id, team_name, indoor_day_score, indoor_week_score;
    /**
     * Starts as an empty string rather than null, so getGrouping_method returns "" on a fresh
     * instance.
     */
    private String grouping_method = "";
    /**
     * Starts as "0" and is returned as is by getAuth_add_member until a setter replaces it.
     * auth_del_member below follows the same text-flag pattern.
     */
    private String auth_add_member = "0";
    private String auth_del_member = "0";
    /**
     * Starts as "1", while the two auth fields above start as "0".
     */
    private String isopen = "1";

    /**
     * Has no initializer, but getRun_buff_num writes "" back here the first time it finds null, so
     * later direct reads of the field also see "".
     */
    private String run_buff_num;


    private String fm_score, hm_score;
    private String in_team;
    private String introduction;
    private String ks_id;
    private String matchid;
    private String member_nums;
    private String men_multiple;
    private String motion_type;
    private String pace_min;
    private String pace_max;

    private String reminder_message;
    private String score_type;
    private String sign_up, sign_up_end;
    private String super_limit;
    private String super_pace;
    private String time_frame;
    private String title;
    private String type, user_nums, week_score, women_multiple;
    private String load_status;
    private String later_upload;
    private String autoComputePB;

    /**
     * The switch fields are numbered 1 to 4 and 6 to 8, and this class has no switch_5 field or
     * accessor.
     */
    private String switch_1;
    private String switch_2;
    private String switch_3;
    private String switch_4;
    private String switch_6;
    private String switch_7;
    private String switch_8;

    /**
     * Group sizing values are text like the other fields, and nothing in this class compares them
     * with the size of group_list.
     */
    private String group_max_default;
    private String group_nums;
    private String group_user_max;
    /**
     * Public, unlike the other fields, so callers can read or replace it without going through the
     * accessors. It starts as null, and no method here creates a list.
     */
    public ArrayList<Group> group_list;
    private String run_buff;

    private String pace_interval;

    /**
     * The only boolean field. It defaults to false and is read through isHandle rather than a get
     * method.
     */
    private boolean handle;

    public String getAdd_time() {
        return add_time;
    }

    public String getAuth_add_member() {
        return auth_add_member;
    }

    public String getAuth_del_member() {
        return auth_del_member;
    }

    public String getAutoComputePB() {
        return autoComputePB;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBefore_add() {
        return before_add;
    }

    public String getDate_period() {
        return date_period;
    }

    public String getDay_score() {
        return day_score;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public String getEnd() {
        return end;
    }

    public String getFm_score() {
        return fm_score;
    }

    /**
     * Returns the list object held in the field, so changes made through it show up in this Match.
     * Returns null if the list was never set.
     */
    public ArrayList<Group> getGroup_list() {
        return group_list;
    }

    public String getGroup_max_default() {
        return group_max_default;
    }

    public String getGroup_nums() {
        return group_nums;
    }

    public String getGroup_user_max() {
        return group_user_max;
    }

    /**
     * Returns "" on a fresh instance because of the field default, not because of any check here.
     */
    public String getGrouping_method() {
        return grouping_method;
    }

    public String getHm_score() {
        return hm_score;
    }

    public String getIn_team() {
        return in_team;
    }


    public String getIndoor_day_score() {
        return indoor_day_score;
    }

    public String getIndoor_week_score() {
        return indoor_week_score;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Returns "1" until setIsopen is called.
     */
    public String getIsopen() {
        return isopen;
    }

    public String getKs_id() {
        return ks_id;
    }

    public String getLater_upload() {
        return later_upload;
    }

    public String getLoad_status() {
        return load_status;
    }

    public String getMatchid() {
        return matchid;
    }

    /**
     * Returns "0" for both null and empty text, so a caller that parses the result as a number
     * gets 0 in those cases. For example, an unset field yields "0" and "12" comes back unchanged.
     * Non-numeric text such as " " passes through as it is.
     */
    public String getMember_nums() {
        return member_nums != null && !member_nums.isEmpty() ? member_nums : "0";
    }

    public String getMen_multiple() {
        return men_multiple;
    }

    public String getMotion_type() {
        return motion_type;
    }

    public String getName() {
        return name;
    }

    public String getPace_interval() {
        return pace_interval;
    }

    public String getPace_max() {
        return pace_max;
    }

    public String getPace_min() {
        return pace_min;
    }

    public String getReminder_message() {
        return reminder_message;
    }

    public String getRun_buff() {
        return run_buff;
    }

    /**
     * Normalizes a null field to "" and stores it, so this getter has a side effect: after the
     * first call the field itself is no longer null. Any text that was set, including "", is
     * returned unchanged.
     */
    public String getRun_buff_num() {
        if (run_buff_num == null) {
            run_buff_num = "";
        }
        return run_buff_num;
    }

    public String getScore_type() {
        return score_type;
    }

    public String getSign_up() {
        return sign_up;
    }

    public String getSign_up_end() {
        return sign_up_end;
    }

    public String getStart() {
        return start;
    }

    public String getSuper_limit() {
        return super_limit;
    }

    public String getSuper_pace() {
        return super_pace;
    }

    public String getSwitch_1() {
        return switch_1;
    }

    public String getSwitch_2() {
        return switch_2;
    }

    public String getSwitch_3() {
        return switch_3;
    }

    public String getSwitch_4() {
        return switch_4;
    }

    public String getSwitch_6() {
        return switch_6;
    }

    public String getSwitch_7() {
        return switch_7;
    }

    public String getSwitch_8() {
        return switch_8;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTime_frame() {
        return time_frame;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUser_nums() {
        return user_nums;
    }

    public String getWeek_score() {
        return week_score;
    }

    public String getWomen_multiple() {
        return women_multiple;
    }

    public boolean isHandle() {
        return handle;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Replaces the "0" default with no check, so passing null makes getAuth_add_member return
     * null.
     */
    public void setAuth_add_member(String auth_add_member) {
        this.auth_add_member = auth_add_member;
    }

    public void setAuth_del_member(String auth_del_member) {
        this.auth_del_member = auth_del_member;
    }

    public void setAutoComputePB(String autoComputePB) {
        this.autoComputePB = autoComputePB;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBefore_add(String before_add) {
        this.before_add = before_add;
    }

    public void setDate_period(String date_period) {
        this.date_period = date_period;
    }

    public void setDay_score(String day_score) {
        this.day_score = day_score;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setFm_score(String fm_score) {
        this.fm_score = fm_score;
    }

    /**
     * Stores the reference as given, so the caller and this Match hold the same list.
     */
    public void setGroup_list(ArrayList<Group> group_list) {
        this.group_list = group_list;
    }

    public void setGroup_max_default(String group_max_default) {
        this.group_max_default = group_max_default;
    }

    public void setGroup_nums(String group_nums) {
        this.group_nums = group_nums;
    }

    public void setGroup_user_max(String group_user_max) {
        this.group_user_max = group_user_max;
    }

    /**
     * Accepts null, which replaces the "" default and makes getGrouping_method return null.
     */
    public void setGrouping_method(String grouping_method) {
        this.grouping_method = grouping_method;
    }

    public void setHandle(boolean handle) {
        this.handle = handle;
    }

    public void setHm_score(String hm_score) {
        this.hm_score = hm_score;
    }

    public void setIn_team(String in_team) {
        this.in_team = in_team;
    }


    public void setIndoor_day_score(String indoor_day_score) {
        this.indoor_day_score = indoor_day_score;
    }

    public void setIndoor_week_score(String indoor_week_score) {
        this.indoor_week_score = indoor_week_score;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Overwrites the "1" default, and nothing checks that the new text is a flag value.
     */
    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setLater_upload(String later_upload) {
        this.later_upload = later_upload;
    }

    public void setLoad_status(String load_status) {
        this.load_status = load_status;
    }

    public void setMatchid(String matchid) {
        this.matchid = matchid;
    }

    /**
     * Stores the value as given. The "0" fallback for null or empty text applies only when reading
     * through getMember_nums.
     */
    public void setMember_nums(String member_nums) {
        this.member_nums = member_nums;
    }

    public void setMen_multiple(String men_multiple) {
        this.men_multiple = men_multiple;
    }

    public void setMotion_type(String motion_type) {
        this.motion_type = motion_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPace_interval(String pace_interval) {
        this.pace_interval = pace_interval;
    }

    public void setPace_max(String pace_max) {
        this.pace_max = pace_max;
    }

    public void setPace_min(String pace_min) {
        this.pace_min = pace_min;
    }

    public void setReminder_message(String reminder_message) {
        this.reminder_message = reminder_message;
    }

    public void setRun_buff(String run_buff) {
        this.run_buff = run_buff;
    }

    /**
     * Null is accepted here, and the next getRun_buff_num call turns it back into "".
     */
    public void setRun_buff_num(String run_buff_num) {
        this.run_buff_num = run_buff_num;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public void setSign_up(String sign_up) {
        this.sign_up = sign_up;
    }

    public void setSign_up_end(String sign_up_end) {
        this.sign_up_end = sign_up_end;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setSuper_limit(String super_limit) {
        this.super_limit = super_limit;
    }

    public void setSuper_pace(String super_pace) {
        this.super_pace = super_pace;
    }

    public void setSwitch_1(String switch_1) {
        this.switch_1 = switch_1;
    }

    public void setSwitch_2(String switch_2) {
        this.switch_2 = switch_2;
    }

    public void setSwitch_3(String switch_3) {
        this.switch_3 = switch_3;
    }

    public void setSwitch_4(String switch_4) {
        this.switch_4 = switch_4;
    }

    public void setSwitch_6(String switch_6) {
        this.switch_6 = switch_6;
    }

    public void setSwitch_7(String switch_7) {
        this.switch_7 = switch_7;
    }

    public void setSwitch_8(String switch_8) {
        this.switch_8 = switch_8;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setTime_frame(String time_frame) {
        this.time_frame = time_frame;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_nums(String user_nums) {
        this.user_nums = user_nums;
    }

    public void setWeek_score(String week_score) {
        this.week_score = week_score;
    }

    public void setWomen_multiple(String women_multiple) {
        this.women_multiple = women_multiple;
    }
}
