/*
 * Holds one recorded point as plain fields, with a full constructor, a no-arg constructor and one
 * getter and setter per field. Every field except id and detailid is a primitive, so an unset
 * value reads as zero rather than null, while id is a boxed Long that may be null.
 */
package com.fenvavo.epk.bean;

public class MarkPoint {

    /**
     * id is boxed so it can stay null, for example after the no-arg constructor, until something
     * assigns it.
     */
    private Long id;
    private String detailid;
    private double km;
    private double lat;
    private double lng;
    private long time;
    private long dur;
    private double sp;
    private int steps;
    private int stepf;
    private int avgbpm;
    private double climb;
    /**
     * energy is a float while the other decimal values are double, so passing a double to the
     * constructor or setEnergy needs an explicit cast.
     */
    private float energy;
    private int type;
    private int pace;

    /**
     * The parameter order starts with detailid and then id, the reverse of the field order, and
     * many neighbouring parameters share a type (km, lat, lng, sp and climb are double; steps,
     * stepf, avgbpm, type and pace are int), so swapped arguments compile without error.
     */
    public MarkPoint(String detailid, Long id, double km, double lat, double lng, long time, long dur, double sp, int steps, int stepf, int avgbpm, double climb, float energy, int type, int pace) {
        this.detailid = detailid;
        this.id = id;
        this.km = km;
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.dur = dur;
        this.sp = sp;
        this.steps = steps;
        this.stepf = stepf;
        this.avgbpm = avgbpm;
        this.climb = climb;
        this.energy = energy;
        this.type = type;
        this.pace = pace;
    }

    public int getAvgbpm() {
        return avgbpm;
    }

    public double getClimb() {
        return climb;
    }

    public String getDetailid() {
        return detailid;
    }

    public long getDur() {
        return dur;
    }

    public float getEnergy() {
        return energy;
    }

    public Long getId() {
        return id;
    }

    public double getKm() {
        return km;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getPace() {
        return pace;
    }

    public double getSp() {
        return sp;
    }

    public int getStepf() {
        return stepf;
    }

    public int getSteps() {
        return steps;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setAvgbpm(int avgbpm) {
        this.avgbpm = avgbpm;
    }

    public void setClimb(double climb) {
        this.climb = climb;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKm(double km) {
        this.km = km;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public void setSp(double sp) {
        this.sp = sp;
    }

    public void setStepf(int stepf) {
        this.stepf = stepf;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }



    /**
     * Leaves id and detailid null and every numeric field zero, for code that builds the point
     * empty and fills it through setters.
     */
    public MarkPoint() {

    }
}
