/*
 * Holds a titled measurement value with its state, a list of section values and a list of state
 * labels.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class WeightItemBean {

    public String title;
    public String measure;
    public String value;
    public String state;
    public List<Float> section_value;
    public List<String> state_list;
}
