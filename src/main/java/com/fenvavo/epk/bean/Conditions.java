package com.fenvavo.epk.bean;

/**
 * Filter of the recommended group runs: position, city, online or not, distance and status.
 */
public class Conditions {
    public String lat;
    public String lng;
    public String city;
    public String online;
    public String dist;
    public String status;
}
