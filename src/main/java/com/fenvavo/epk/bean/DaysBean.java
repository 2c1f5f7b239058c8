/*
 * Record of one activity day: distance, time, pace, energy, type, a date split into year, month
 * and day strings, climb and descend, pause time, problem, weather and image, plus a long rid and
 * an extra string. It can be built empty and filled through setters, or built in one call that
 * sets every field. All values except rid are strings, so the bean does no parsing or checks of
 * its own.
 */
package com.fenvavo.epk.bean;

public class DaysBean {
    private String detailid;
    private String distance;
    private String time;
    private String starttime;
    private String pace;
    private String totalenergy;
    private String type;
    private String year;
    private String month;
    private String day;
    private String climb;
    private String descend;
    private String time_pause;
    private String problem;
    /**
     * Named weaInfo here, while BeforResult.UpdateRecordBean names the same value wea_info.
     */
    private String weaInfo;
    private String image;
    /**
     * rid is the only numeric field; it stays 0 when the no-argument constructor is used.
     */
    private long rid;
    /**
     * extra starts as "0" only for objects built empty; the full constructor overwrites it with
     * whatever it is given, null included.
     */
    private String extra = "0";

    /**
     * Leaves every field null except extra, which keeps "0", and rid, which is 0.
     */
    public DaysBean() {
    }

    /**
     * Arguments follow field order, except that extra comes before rid at the end. All seventeen
     * string parameters share one type, so two swapped arguments compile without any error, and
     * positions must be matched with care.
     */
    public DaysBean(String detailid, String distance, String time, String starttime, String pace, String totalenergy, String type, String year, String month, String day, String climb, String descend, String time_pause, String problem, String weaInfo, String image, String extra, long rid) {
        this.detailid = detailid;
        this.distance = distance;
        this.time = time;
        this.starttime = starttime;
        this.pace = pace;
        this.totalenergy = totalenergy;
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        this.climb = climb;
        this.descend = descend;
        this.time_pause = time_pause;
        this.problem = problem;
        this.weaInfo = weaInfo;
        this.image = image;
        this.extra = extra;
        this.rid = rid;
    }

    public String getClimb() {
        return climb;
    }

    public String getDay() {
        return day;
    }

    public String getDescend() {
        return descend;
    }

    public String getDetailid() {
        return detailid;
    }

    public String getDistance() {
        return distance;
    }

    public String getExtra() {
        return extra;
    }

    public String getImage() {
        return image;
    }

    public String getMonth() {
        return month;
    }

    public String getPace() {
        return pace;
    }

    public String getProblem() {
        return problem;
    }

    public long getRid() {
        return rid;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTime() {
        return time;
    }

    public String getTime_pause() {
        return time_pause;
    }

    public String getTotalenergy() {
        return totalenergy;
    }

    public String getType() {
        return type;
    }

    public String getWeaInfo() {
        return weaInfo;
    }

    public String getYear() {
        return year;
    }

    public void setClimb(String climb) {
        this.climb = climb;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDescend(String descend) {
        this.descend = descend;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTime_pause(String time_pause) {
        this.time_pause = time_pause;
    }

    public void setTotalenergy(String totalenergy) {
        this.totalenergy = totalenergy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeaInfo(String weaInfo) {
        this.weaInfo = weaInfo;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
