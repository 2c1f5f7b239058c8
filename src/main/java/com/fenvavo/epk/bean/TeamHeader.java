/*
 * Public list of Team entries; stays null until something assigns it.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class TeamHeader {
    public List<Team> team;
}
