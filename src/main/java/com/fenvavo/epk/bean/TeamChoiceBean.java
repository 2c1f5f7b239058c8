/*
 * A team's id and name as public fields, null until assigned.
 */
package com.fenvavo.epk.bean;

public class TeamChoiceBean {
    public String id;
    public String name;
}
