/*
 * Holds score strings, a title and a match id for one user, each behind a getter and setter. Only
 * getMatch_id does more than a plain read: it turns a null match_id into "" and stores it back.
 */
package com.fenvavo.epk.bean;

public class UserShowBean {

    private String super_score;
    private String day_score;
    private String day_in_week;
    private String title;
    private String week_score;
    private String match_id;
    public String getSuper_score() {
        return super_score;
    }

    public String getDay_score() {
        return day_score;
    }

    public String getDay_in_week() {
        return day_in_week;
    }

    public String getTitle() {
        return title;
    }

    public String getWeek_score() {
        return week_score;
    }

    public void setSuper_score(String super_score) {
        this.super_score = super_score;
    }

    public void setDay_score(String day_score) {
        this.day_score = day_score;
    }

    public void setDay_in_week(String day_in_week) {
        this.day_in_week = day_in_week;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeek_score(String week_score) {
        this.week_score = week_score;
    }
    public String getMatch_id() {
        // Null is replaced by "" and written to the field. After a null setMatch_id, the next call
        // returns "" and the field stays non-null from then on.
        if(match_id==null)
            match_id = "";
        return match_id;
    }
    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }
}
