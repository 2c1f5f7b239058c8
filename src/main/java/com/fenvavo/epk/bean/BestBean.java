/*
 * Holds best and total figures, all as strings. Per-sport distance, pace, speed and climb values
 * each pair with a date field. Totals carry describe texts, and timed results for 3KM, 5KM, 10KM,
 * hm and fm each have a time and a date.
 */
package com.fenvavo.epk.bean;

import com.google.gson.annotations.SerializedName;

//  最佳 最长 接口
public class BestBean {
    public String cross_climb;
    public String cross_climb_date;
    public String cross_dist;
    public String cross_dist_date;
    public String cycling_date;
    public String cycling_dist;
    public String cycling_speed;
    public String cycling_speed_date;
    public String fm_date;
    public String fm_time;
    public String hm_date;
    public String hm_time;
    public String run_dist;
    public String run_dist_date;
    public String run_pace;
    public String run_pace_date;
    public String sum_consume;
    public String sum_consume_describe;
    public String sum_day;
    public String sum_day_date;
    public String sum_dist;
    public String sum_dist_describe;
    public String sum_steps;
    public String sum_steps_describe;
    public String walk_climb;
    public String walk_climb_date;
    public String walk_dist;
    public String walk_dist_date;
    /**
     * JSON keys such as "3KM_time" begin with a digit, which no Java identifier may, so Gson maps
     * each one onto a _$-prefixed field. Renaming the fields leaves parsing intact, but changing
     * the annotation strings stops them being filled.
     */
    @SerializedName("3KM_time")
    public String _$3KM_time;
    @SerializedName("3KM_date")
    public String _$3KM_date;
    @SerializedName("5KM_time")
    public String _$5KM_time;
    @SerializedName("5KM_date")
    public String _$5KM_date;
    @SerializedName("10KM_time")
    public String _$10KM_time;
    @SerializedName("10KM_date")
    public String _$10KM_date;
}
