/*
 * Holds one sample point of a tracked workout as mostly raw strings. It records position,
 * distance, altitude, pace and speed figures, heart rate, pause and gait values, and the track the
 * point belongs to. Only startTime is numeric. No getter converts anything, so units and formats
 * are whatever the source sent.
 */
package com.fenvavo.epk.bean;

public class HuMiSportsDetail {
    /**
     * distance : 0
     * altitude : 42.3
     * startTime : 1568269382
     * pace : 1.0
     * trackId : M19091210142d29e0
     * heartRate : 121
     * pause : 0
     * speed : 3.6
     * accuracy : 10.0
     * kilometerPace : 00:16:39
     * lapPace : 8.0
     * samplingTime : 0.0
     * milePace : 11.0
     * gait : 0
     */


    private String latitudeLongitude;
    /**
     * Stored as text, unlike HuMiSportsBean, which keeps distance as int meters and converts it to
     * kilometers.
     */
    private String distance;
    private String altitude;
    /**
     * An int holding raw seconds, unlike HuMiSportsBean, whose getters turn start time into
     * milliseconds. Values above 2147483647 do not fit this type.
     */
    private int startTime;
    private String pace;
    /**
     * Links the point to its track by id; the class does not validate it.
     */
    private String trackId;
    private String heartRate;
    private String pause;
    private String speed;
    private String accuracy;
    /**
     * Clock-style text in the sample, unlike the decimal strings in pace, lapPace and milePace, so
     * each needs its own parse format.
     */
    private String kilometerPace;
    private String lapPace;
    private String samplingTime;
    private String milePace;
    private String gait;

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGait() {
        return gait;
    }

    public void setGait(String gait) {
        this.gait = gait;
    }

    public String getHeartRate() {
        return heartRate;

    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getKilometerPace() {
        return kilometerPace;
    }

    public void setKilometerPace(String kilometerPace) {
        this.kilometerPace = kilometerPace;
    }

    public String getLapPace() {
        return lapPace;
    }

    public void setLapPace(String lapPace) {
        this.lapPace = lapPace;
    }

    /**
     * Returns both coordinates in one string; the class neither splits nor parses it.
     */
    public String getLatitudeLongitude() {
        return latitudeLongitude;
    }

    public void setLatitudeLongitude(String latitudeLongitude) {
        this.latitudeLongitude = latitudeLongitude;
    }

    public String getMilePace() {
        return milePace;
    }

    public void setMilePace(String milePace) {
        this.milePace = milePace;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public String getPause() {
        return pause;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public String getSamplingTime() {
        return samplingTime;
    }

    public void setSamplingTime(String samplingTime) {
        this.samplingTime = samplingTime;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Raw seconds as stored, not milliseconds.
     */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }
}
