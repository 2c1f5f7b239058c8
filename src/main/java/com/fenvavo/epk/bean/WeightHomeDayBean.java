/*
 * Holds one day's weight entry: date, time, a body id, a WeightDataItem for body weight, and
 * target status, type, weight and residual weight.
 */
package com.fenvavo.epk.bean;

public class WeightHomeDayBean {

    public String date;
    public String time;
    public String body_id;
    public WeightDataItem body_weight;
    public String target_status;
    public String target_weight_type;
    public String target_weight;
    public String residual_weight;
}
