/*
 * Holds three lists and a team_id; the constructor creates all three lists empty, so the getters
 * return a non-null list until a setter replaces it.
 */
package com.fenvavo.epk.bean;

import java.util.ArrayList;
import java.util.List;

public class TeamChoice {
    private ArrayList<String> team;//车队id
    private List<String> teamName;//车队名称
    private List<Boolean> is_Team;
    private String team_id;

    public TeamChoice() {
        team = new ArrayList<String>();
        teamName = new ArrayList<String>();
        is_Team = new ArrayList<Boolean>();
    }

    public List<Boolean> getIs_Team() {
        return is_Team;
    }

    public void setIs_Team(List<Boolean> is_Team) {
        this.is_Team = is_Team;
    }

    /**
     * Getters hand out the stored list itself and setters store the given reference, so adding to
     * a returned list changes this object directly.
     */
    public ArrayList<String> getTeam() {
        return team;
    }

    public void setTeam(ArrayList<String> team) {
        this.team = team;
    }

    public List<String> getTeamName() {
        return teamName;
    }

    public void setTeamName(List<String> teamName) {
        this.teamName = teamName;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }
}
