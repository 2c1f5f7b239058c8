package com.fenvavo.epk.bean;

/**
 * One match or news article; finish is the number of days until the match ends.
 */
public class ActionmatchBean {
    public String id;
    public String title;
    public String summary;
    public String content;
    public String avatar;
    public String pub_time;
    public int finish;
}
