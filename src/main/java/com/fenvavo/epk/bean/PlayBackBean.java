/*
 * Serializable holder of an int match_id, a title, and start and end strings.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class PlayBackBean implements Serializable {

    /**
     * match_id is an int here, unlike the string match_id in PkRunnerSummery, so convert one side
     * before comparing them.
     */
    private int match_id;
    private String title;
    private String start;
    private String end;

    /**
     * Sets all four fields in the order match_id, title, start, end.
     */
    public PlayBackBean(int match_id, String title, String start, String end) {
        this.match_id = match_id;
        this.title = title;
        this.start = start;
        this.end = end;
    }

    /**
     * Leaves match_id at 0 and the three strings null until the setters run.
     */
    public PlayBackBean() {
    }

    public String getEnd() {
        return end;
    }

    public int getMatch_id() {
        return match_id;
    }

    public String getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
