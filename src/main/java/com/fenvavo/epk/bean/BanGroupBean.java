/*
 * Two public string fields, team_name and team_id, with no logic.
 */
package com.fenvavo.epk.bean;

public class BanGroupBean {
    public String team_name;
    public String team_id;
}
