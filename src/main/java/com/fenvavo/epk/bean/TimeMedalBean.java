/*
 * Pairs a time string with an event string as two public fields.
 */
package com.fenvavo.epk.bean;

public class TimeMedalBean {

    public String time;
    public String event;
}
