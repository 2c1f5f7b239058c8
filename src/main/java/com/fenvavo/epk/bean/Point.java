/*
 * Holds one record with an id, a detail id, lat, lng and alt, state, bpm, time, dist, pressure,
 * height, several step counts and a photo, plus separate pre-prefixed values. The class only
 * stores values: nothing derives one field from another or from an earlier record. It is distinct
 * from android.graphics.Point, which PixelBean uses.
 */
package com.fenvavo.epk.bean;

public class Point {

    /**
     * id is a boxed Long and may be null; unboxing it to long then throws NullPointerException.
     */
    private Long id;
    private String detailid;
    /**
     * lat, lng, alt and prealt are doubles; the other measures are floats or ints, so expressions
     * that mix them widen to double.
     */
    private double lat;
    private double lng;
    private double alt;
    private double prealt;
    /**
     * state is a plain int with no named constants here, so its values come only from callers.
     */
    private int state;
    private float pretime;
    private int bpm;
    private float predist;
    private float preenergy;
    private float presp;
    private float time;
    private float dist;
    private float pressure;
    private float height;
    private float preheight;
    /**
     * Each step count is a separate int; the class keeps no relation between steps, sysSteps,
     * sensorSteps and pacesteps.
     */
    private int steps;
    private int presteps;
    private int prestepf;
    /**
     * photo is a string kept as given; the class does not load or check it.
     */
    private String photo;
    private int sysSteps;
    private int sensorSteps;
    private int presyssteps;
    private int prepacesteps;
    private int pacesteps;
    private int presensorsteps;

    /**
     * Arguments bind by position only. time and dist are both floats, so swapping them still
     * compiles but stores the time in dist. Pass all 27 values in the declared order, ending with
     * pacesteps and then presensorsteps.
     */
    public Point(Long id, String detailid, double lat, double lng, double alt, double prealt, int state, float pretime, int bpm, float predist, float preenergy, float presp, float time, float dist, float pressure, float height, float preheight, int steps, int presteps, int prestepf, String photo, int sysSteps, int sensorSteps, int presyssteps, int prepacesteps, int pacesteps, int presensorsteps) {
        this.id = id;
        this.detailid = detailid;
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
        this.prealt = prealt;
        this.state = state;
        this.pretime = pretime;
        this.bpm = bpm;
        this.predist = predist;
        this.preenergy = preenergy;
        this.presp = presp;
        this.time = time;
        this.dist = dist;
        this.pressure = pressure;
        this.height = height;
        this.preheight = preheight;
        this.steps = steps;
        this.presteps = presteps;
        this.prestepf = prestepf;
        this.photo = photo;
        this.sysSteps = sysSteps;
        this.sensorSteps = sensorSteps;
        this.presyssteps = presyssteps;
        this.prepacesteps = prepacesteps;
        this.pacesteps = pacesteps;
        this.presensorsteps = presensorsteps;
    }

    public double getAlt() {
        return alt;
    }

    public int getBpm() {
        return bpm;
    }

    public String getDetailid() {
        return detailid;
    }

    public float getDist() {
        return dist;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Returns the boxed id, which is null on a Point made with the no-arg constructor until one is
     * set.
     */
    public Long getId() {
        return id;
    }

    /**
     * lat and lng come back as the stored doubles, with no rounding or validation.
     */
    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getPacesteps() {
        return pacesteps;
    }

    public String getPhoto() {
        return photo;
    }

    public double getPrealt() {
        return prealt;
    }

    public float getPredist() {
        return predist;
    }

    public float getPreenergy() {
        return preenergy;
    }

    public float getPreheight() {
        return preheight;
    }

    public int getPrepacesteps() {
        return prepacesteps;
    }

    public int getPresensorsteps() {
        return presensorsteps;
    }

    public float getPresp() {
        return presp;
    }

    public float getPressure() {
        return pressure;
    }

    public int getPrestepf() {
        return prestepf;
    }

    public int getPresteps() {
        return presteps;
    }

    public int getPresyssteps() {
        return presyssteps;
    }

    public float getPretime() {
        return pretime;
    }

    public int getSensorSteps() {
        return sensorSteps;
    }

    public int getState() {
        return state;
    }

    public int getSteps() {
        return steps;
    }

    public int getSysSteps() {
        return sysSteps;
    }

    public float getTime() {
        return time;
    }

    /**
     * Setters store values without range checks, so an out-of-range lat or a negative step count
     * is kept as given.
     */
    public void setAlt(double alt) {
        this.alt = alt;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public void setDist(float dist) {
        this.dist = dist;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPacesteps(int pacesteps) {
        this.pacesteps = pacesteps;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrealt(double prealt) {
        this.prealt = prealt;
    }

    public void setPredist(float predist) {
        this.predist = predist;
    }

    public void setPreenergy(float preenergy) {
        this.preenergy = preenergy;
    }

    public void setPreheight(float preheight) {
        this.preheight = preheight;
    }

    public void setPrepacesteps(int prepacesteps) {
        this.prepacesteps = prepacesteps;
    }

    public void setPresensorsteps(int presensorsteps) {
        this.presensorsteps = presensorsteps;
    }

    public void setPresp(float presp) {
        this.presp = presp;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setPrestepf(int prestepf) {
        this.prestepf = prestepf;
    }

    public void setPresteps(int presteps) {
        this.presteps = presteps;
    }

    public void setPresyssteps(int presyssteps) {
        this.presyssteps = presyssteps;
    }

    public void setPretime(float pretime) {
        this.pretime = pretime;
    }

    public void setSensorSteps(int sensorSteps) {
        this.sensorSteps = sensorSteps;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setSysSteps(int sysSteps) {
        this.sysSteps = sysSteps;
    }

    public void setTime(float time) {
        this.time = time;
    }

    /**
     * Leaves every number at zero and id, detailid and photo null; fill it through the setters.
     */
    public Point() {
    }


}
