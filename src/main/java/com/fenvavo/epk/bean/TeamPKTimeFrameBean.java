/*
 * Holds a start and an end String as public fields, both null until assigned.
 */
package com.fenvavo.epk.bean;

public class TeamPKTimeFrameBean {

    public String start;
    public String end;
}
