/*
 * Holds a title with two title-and-value string pairs.
 */
package com.fenvavo.epk.bean;

public class WeightLocalBean {
    public String title1;
    public String value1;
    public String title2;
    public String value2;
    public String title;
}
