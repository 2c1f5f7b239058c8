/*
 * Plain holder of six private String fields with one getter and one setter each. Nothing validates
 * or converts, so every field reads null until its setter is called, and setters accept null or
 * empty values as given.
 */
package com.fenvavo.epk.bean;

public class TeamMessagebean {

    private String handle;
    private String mark;
    private String msg_id;
    private String receverid;
    /**
     * team_id and team_name are independent fields; setting one does not look up or update the
     * other.
     */
    private String team_id;
    private String team_name;

    public String getHandle() {
        return handle;
    }

    public String getMark() {
        return mark;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getReceverid() {
        return receverid;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setReceverid(String receverid) {
        this.receverid = receverid;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
