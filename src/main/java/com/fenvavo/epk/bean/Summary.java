/*
 * Stores one summary record as a flat set of fields, most of them public, so callers can use
 * either the field directly or its getter and setter, which touch the same storage. detailid is
 * the one private field and is reachable only through getDetailid and setDetailid. The no-argument
 * constructor leaves every number at 0 and every String null. The long constructor fills all
 * fields except dur and descend in one positional call.
 */
package com.fenvavo.epk.bean;

public class Summary {

    /**
     * Private, unlike the rest, so code outside the class must use getDetailid or setDetailid; the
     * long constructor takes it as its first argument.
     */
    private String detailid;

    public String appver;
    public int avgbpm;
    public double climb;
    public String date;
    /**
     * day, month and year are separate ints alongside the String date, and nothing in this class
     * keeps them consistent with each other; setting date does not change them.
     */
    public int day;
    public double dist;
    public String endTime;
    public double energy;
    public String extra;
    public double fm;
    public String gpstime;
    public double hm;
    public String ksid;
    public double lat;
    public double lng;
    public double maxsp;
    public double minsp;
    public int mode;
    public String model;
    public int month;
    public double mostClimb;
    public double nowClimb;
    public int pace;
    public int points;
    public String pos;
    public double sp;
    public int stepf;
    public int steps;
    public double subClimb;
    /**
     * time is an int while time_pause is a long, so copying time_pause into time needs an explicit
     * cast and drops the high bits of values above Integer.MAX_VALUE.
     */
    public int time;
    public long time_pause;
    /** Time from start to end, pauses included, and the descent (from record.getRunData). */
    public int dur;
    /**
     * Neither dur nor descend has a getter or setter, and neither is a constructor parameter, so
     * both are read and written only through the public field.
     */
    public double descend;
    public String tuuid;
    public String type;
    public String ver;
    public String weaInfo;
    public int year;

    public Summary() {
    }

    /**
     * Takes 37 arguments in the order of the field declarations, skipping dur and descend, which
     * stay 0 after this call. Many neighbours share a type, so a swapped pair such as lat and lng
     * still compiles and lands in the wrong field: passing 116.4 first and 39.9 second stores
     * lat=116.4. Match arguments to the parameter list by name, not by position.
     */
    public Summary(String detailid, String appver, int avgbpm, double climb, String date, int day, double dist,
                   String endTime, double energy, String extra, double fm, String gpstime, double hm, String ksid,
                   double lat, double lng, double maxsp, double minsp, int mode, String model, int month,
                   double mostClimb, double nowClimb, int pace, int points, String pos, double sp, int stepf,
                   int steps, double subClimb, int time, long time_pause, String tuuid, String type, String ver,
                   String weaInfo, int year) {
        // Each assignment copies one argument into the field of the same name; Strings are stored
        // by reference and primitives by value.
        this.detailid = detailid;
        this.appver = appver;
        this.avgbpm = avgbpm;
        this.climb = climb;
        this.date = date;
        this.day = day;
        this.dist = dist;
        this.endTime = endTime;
        this.energy = energy;
        this.extra = extra;
        this.fm = fm;
        this.gpstime = gpstime;
        this.hm = hm;
        this.ksid = ksid;
        this.lat = lat;
        this.lng = lng;
        this.maxsp = maxsp;
        this.minsp = minsp;
        this.mode = mode;
        this.model = model;
        this.month = month;
        this.mostClimb = mostClimb;
        this.nowClimb = nowClimb;
        this.pace = pace;
        this.points = points;
        this.pos = pos;
        this.sp = sp;
        this.stepf = stepf;
        this.steps = steps;
        this.subClimb = subClimb;
        this.time = time;
        // time_pause is taken as a long here, so an int expression passed in widens without a
        // cast.
        this.time_pause = time_pause;
        this.tuuid = tuuid;
        this.type = type;
        this.ver = ver;
        this.weaInfo = weaInfo;
        this.year = year;
    }

    /**
     * The getter and setter pairs below only read or assign their field, with no checks, so null
     * Strings, negative numbers and NaN doubles pass through unchanged.
     */
    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public int getAvgbpm() {
        return avgbpm;
    }

    public void setAvgbpm(int avgbpm) {
        this.avgbpm = avgbpm;
    }

    public double getClimb() {
        return climb;
    }

    public void setClimb(double climb) {
        this.climb = climb;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public double getDist() {
        return dist;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getEnergy() {
        return energy;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public double getFm() {
        return fm;
    }

    public void setFm(double fm) {
        this.fm = fm;
    }

    public String getGpstime() {
        return gpstime;
    }

    public void setGpstime(String gpstime) {
        this.gpstime = gpstime;
    }

    public double getHm() {
        return hm;
    }

    public void setHm(double hm) {
        this.hm = hm;
    }

    public String getKsid() {
        return ksid;
    }

    public void setKsid(String ksid) {
        this.ksid = ksid;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getMaxsp() {
        return maxsp;
    }

    public void setMaxsp(double maxsp) {
        this.maxsp = maxsp;
    }

    public double getMinsp() {
        return minsp;
    }

    public void setMinsp(double minsp) {
        this.minsp = minsp;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public double getMostClimb() {
        return mostClimb;
    }

    public void setMostClimb(double mostClimb) {
        this.mostClimb = mostClimb;
    }

    public double getNowClimb() {
        return nowClimb;
    }

    public void setNowClimb(double nowClimb) {
        this.nowClimb = nowClimb;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public double getSp() {
        return sp;
    }

    public void setSp(double sp) {
        this.sp = sp;
    }

    public int getStepf() {
        return stepf;
    }

    public void setStepf(int stepf) {
        this.stepf = stepf;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getSubClimb() {
        return subClimb;
    }

    public void setSubClimb(double subClimb) {
        this.subClimb = subClimb;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Returns the long field as is; see the note on time before narrowing it to int.
     */
    public long getTime_pause() {
        return time_pause;
    }

    public void setTime_pause(long time_pause) {
        this.time_pause = time_pause;
    }

    public String getTuuid() {
        return tuuid;
    }

    public void setTuuid(String tuuid) {
        this.tuuid = tuuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getWeaInfo() {
        return weaInfo;
    }

    public void setWeaInfo(String weaInfo) {
        this.weaInfo = weaInfo;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
