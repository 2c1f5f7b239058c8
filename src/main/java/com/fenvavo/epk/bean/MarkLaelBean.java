package com.fenvavo.epk.bean;

/**
 * A watermark label: its text and its score.
 */
public class MarkLaelBean {
    public String title;
    public String score;
}
