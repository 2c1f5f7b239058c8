package com.fenvavo.epk.bean;

/**
 * A medal won by a run.
 */
public class RunMedalBean {
    public String name;
    public String date;
    public String remark;
    public String img;
    public String avatar;
}
