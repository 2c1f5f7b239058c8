/*
 * Holds a summary record with group, match, team and user ids, counts, start and end values, base,
 * super and residue scores, and a new_run value. Every field is a public string that also has a
 * getter and setter, so callers may use either route to the same value.
 */
package com.fenvavo.epk.bean;

public class PkRunnerSummery {

    /**
     * Ids are strings; compare them with equals, since == tests reference identity.
     */
    public String group_id; //小组id
  public String day; //参与次数
  public String week; //一周内次数
  public String start; //开始时间
    public String match_id; //赛事id
    /**
     * Scores are strings: joining base_day_score "10" and residue_today_score "5" with + gives
     * "105", so parse to numbers before any arithmetic.
     */
    public String base_day_score; //基础分
    public String base_week_score; //基础分
    public String team_id; //车队id
    public String user_id; //用户id

  public String end; //结束时间
  /**
   * Although described as times, these are plain strings; the class does no parsing or unit
   * conversion.
   */
  public String supers; //超级跑团剩余时间
  public String residue_super_score; //会员超级分
  public String new_supers; //超级跑团新增时间
  public String total; //会员总分
    public String residue_super_num;
    public String residue_today_score;
    public String residue_week_score;
    public String residue_base_today_score;
    public String residue_base_week_score;
    public String new_run;

    /**
     * Getters return the field as stored, so an unset value comes back null rather than an empty
     * string.
     */
    public String getNew_run() {
        return new_run;
    }

    public String getBase_day_score() {
        return base_day_score;
    }

    public String getBase_week_score() {
        return base_week_score;
    }

    /**
     * day and week are counts held as strings; "7".compareTo("12") is positive, so compare them
     * numerically after parsing.
     */
    public String getDay() {
        return day;
    }

    public String getEnd() {
        return end;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public String getNew_supers() {
        return new_supers;
    }

    public String getResidue_base_today_score() {
        return residue_base_today_score;
    }

    public String getResidue_base_week_score() {
        return residue_base_week_score;
    }

    public String getResidue_super_num() {
        return residue_super_num;
    }

    public String getResidue_super_score() {
        return residue_super_score;
    }

    public String getResidue_today_score() {
        return residue_today_score;
    }

    public String getResidue_week_score() {
        return residue_week_score;
    }

    public String getStart() {
        return start;
    }

    public String getSupers() {
        return supers;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTotal() {
        return total;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWeek() {
        return week;
    }

    /**
     * Setters do no parsing or checks; any string, null included, is stored as given, and the
     * getter later returns that same string.
     */
    public void setBase_day_score(String base_day_score) {
        this.base_day_score = base_day_score;
    }

    public void setBase_week_score(String base_week_score) {
        this.base_week_score = base_week_score;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setNew_run(String new_run) {
        this.new_run = new_run;
    }

    public void setNew_supers(String new_supers) {
        this.new_supers = new_supers;
    }

    public void setResidue_base_today_score(String residue_base_today_score) {
        this.residue_base_today_score = residue_base_today_score;
    }

    public void setResidue_base_week_score(String residue_base_week_score) {
        this.residue_base_week_score = residue_base_week_score;
    }

    public void setResidue_super_num(String residue_super_num) {
        this.residue_super_num = residue_super_num;
    }

    public void setResidue_super_score(String residue_super_score) {
        this.residue_super_score = residue_super_score;
    }

    public void setResidue_today_score(String residue_today_score) {
        this.residue_today_score = residue_today_score;
    }

    public void setResidue_week_score(String residue_week_score) {
        this.residue_week_score = residue_week_score;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setSupers(String supers) {
        this.supers = supers;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
