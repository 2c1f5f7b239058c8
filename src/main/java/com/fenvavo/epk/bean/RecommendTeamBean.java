/*
 * Wraps a public list of Team entries, null until assigned.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class RecommendTeamBean {
    public List<Team> team;
}
