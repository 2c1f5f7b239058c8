/*
 * Serializable measurement record: a title, value and measure, state text and level, ideal and gap
 * values, a list of float section values and a list of state labels.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class WeightDataItem implements Serializable {

    public int state_level;
    public String title;
    public float gap_value;
    public String measure;
    public float ideal_value;
    public String value;
    public String classify;
    public String state;
    public List<Float> section_value;
    public List<String> state_list;
}
