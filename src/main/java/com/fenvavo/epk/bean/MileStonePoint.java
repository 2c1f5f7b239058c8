/*
 * Holds one point's values as private fields. It has a no-argument constructor, a constructor that
 * sets every field, and a getter and setter for each field with no checks. Numeric fields default
 * to zero, and only detailid and id can be null.
 */
package com.fenvavo.epk.bean;

public class MileStonePoint {
    private int avgbpm;
    private double climb;
    private String detailid;
    private long dur;
    private float energy;
    /**
     * A boxed Long, unlike the other numeric fields, so it can hold null when no id has been
     * assigned.
     */
    private Long id;
    private int km;
    private double lat;
    private double lng;
    private int pace;
    private int pacesteps;
    private int sensorSteps;
    private double sp;
    private int stepf;
    private int steps;
    private int sysSteps;
    private long time;

    /**
     * Leaves every primitive at zero and detailid and id as null, so values must be filled in
     * through the setters.
     */
    public MileStonePoint() {
    }

    /**
     * The parameter order differs from the field order. For example, time and dur come after lat
     * and lng, and sysSteps, sensorSteps and pacesteps come last. Several int parameters sit in a
     * row, so the compiler will not catch two of them swapped in a positional call.
     */
    public MileStonePoint(String detailid, Long id, int km, double lat, double lng, long time, long dur, double sp, int steps, int stepf, int avgbpm, double climb, float energy, int pace, int sysSteps, int sensorSteps, int pacesteps) {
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
        this.pace = pace;
        this.sysSteps = sysSteps;
        this.sensorSteps = sensorSteps;
        this.pacesteps = pacesteps;
    }

    public int getAvgbpm() {
        return this.avgbpm;
    }

    public double getClimb() {
        return this.climb;
    }

    public String getDetailid() {
        return this.detailid;
    }

    public long getDur() {
        return this.dur;
    }

    public float getEnergy() {
        return this.energy;
    }

    /**
     * May return null. Assigning the result to a primitive long unboxes it and throws
     * NullPointerException in that case.
     */
    public Long getId() {
        return this.id;
    }

    public int getKm() {
        return this.km;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public int getPace() {
        return this.pace;
    }

    public int getPacesteps() {
        return this.pacesteps;
    }

    public int getSensorSteps() {
        return this.sensorSteps;
    }

    public double getSp() {
        return this.sp;
    }

    public int getStepf() {
        return this.stepf;
    }

    public int getSteps() {
        return this.steps;
    }

    public int getSysSteps() {
        return this.sysSteps;
    }

    public long getTime() {
        return this.time;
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

    public void setKm(int km) {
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

    public void setPacesteps(int pacesteps) {
        this.pacesteps = pacesteps;
    }

    public void setSensorSteps(int sensorSteps) {
        this.sensorSteps = sensorSteps;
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

    public void setSysSteps(int sysSteps) {
        this.sysSteps = sysSteps;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
