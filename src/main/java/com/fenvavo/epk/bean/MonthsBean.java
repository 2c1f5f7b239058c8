/*
 * Holds one month record as private fields. It has a no-argument constructor, a constructor that
 * sets every field, and a plain getter and setter for each field with no checks. Distances and
 * percentages are stored as text, while step counts, times and climb values are numeric.
 */
package com.fenvavo.epk.bean;

public class MonthsBean {
    private String recordid;
    /**
     * Public and boxed, so it can be read or written directly and is null until assigned.
     */
    public Long id;
    private String year;
    private String month;
    private String percent;
    private String target;
    private String distance;
    private String indoor_distance;
    private String outdoor_distance;
    private int consume;
    private String type;
    /**
     * Declared together but set independently; both default to 0.
     */
    private int climb, descend;
    private long time;
    private int time_pause;
    private int steps;
    private String wea_info;
    private int number;

    /**
     * The argument order differs from the field order: number comes before time and consume, and
     * type sits between consume and steps. The first eight parameters after id include seven
     * consecutive Strings, so a caller who swaps two of them still compiles.
     */
    public MonthsBean(String recordid, Long id, String year, String month, String percent, String target, String distance, String indoor_distance, String outdoor_distance, int number, long time, int consume, String type, int steps, int climb, int descend, int time_pause, String wea_info) {
        this.recordid = recordid;
        this.id = id;
        this.year = year;
        this.month = month;
        this.percent = percent;
        this.target = target;
        this.distance = distance;
        this.indoor_distance = indoor_distance;
        this.outdoor_distance = outdoor_distance;
        this.number = number;
        this.time = time;
        this.consume = consume;
        this.type = type;
        this.steps = steps;
        this.climb = climb;
        this.descend = descend;
        this.time_pause = time_pause;
        this.wea_info = wea_info;
    }

    /**
     * Leaves every String and id as null and every numeric field at zero.
     */
    public MonthsBean() {
    }

    public int getClimb() {
        return climb;
    }

    public int getConsume() {
        return consume;
    }

    public int getDescend() {
        return descend;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Returns null unless an id was set, so unboxing the result into a long would throw
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public String getIndoor_distance() {
        return indoor_distance;
    }

    public String getMonth() {
        return month;
    }

    public int getNumber() {
        return number;
    }

    public String getOutdoor_distance() {
        return outdoor_distance;
    }

    public String getPercent() {
        return percent;
    }

    public String getRecordid() {
        return recordid;
    }

    public int getSteps() {
        return steps;
    }

    public String getTarget() {
        return target;
    }

    public long getTime() {
        return time;
    }

    public int getTime_pause() {
        return time_pause;
    }

    public String getType() {
        return type;
    }

    public String getWea_info() {
        return wea_info;
    }

    public String getYear() {
        return year;
    }

    public void setClimb(int climb) {
        this.climb = climb;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public void setDescend(int descend) {
        this.descend = descend;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndoor_distance(String indoor_distance) {
        this.indoor_distance = indoor_distance;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOutdoor_distance(String outdoor_distance) {
        this.outdoor_distance = outdoor_distance;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTime_pause(int time_pause) {
        this.time_pause = time_pause;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWea_info(String wea_info) {
        this.wea_info = wea_info;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
