/*
 * Holds one workout summary and converts some raw values on the way out. startTime and endTime are
 * kept in seconds but returned in milliseconds, and distance is kept in meters but returned in
 * kilometers. averagePace is scaled by 1000 and truncated to an int. Setters store values
 * unchanged, so a getter's result passed back into its setter is converted again on the next read.
 * getStartID is the only accessor that returns startTime unscaled.
 */
package com.fenvavo.epk.bean;

public class HuMiSportsBean {

    /**
     * endTime : 1570072348
     * startTime : 1570069652
     * timestamp : 1570087872000
     * sportTime : 2700
     * distance : 6000
     * trackId : M1909301212331189_1175
     * type : Running
     * averagePace : 0.45
     * verticalSpeed : 0.0
     * verticalDistance : 0.0
     * averageHeartRate : 123
     * averageStrideLength : 135
     * averageStepFrequency : 180
     * uploadType : 1
     * connectType : 0
     * ascendAltitude : 0
     * descendAltitude : -0
     * screenDirection : 0
     * openDw : 0
     * serveTime : 0
     * secondHalfStartTime : 0
     * strokeCount : 0
     * serveCount : 0
     * foreHandCount : 0
     * backHandCount : 0
     * device : Android
     * altitudeAscend : 0
     * altitudeDescend : -0
     * calories : 207.14515635891128
     * rlDistance : 0.0
     * chdArr : []
     * _id : M15b90293e86f3_24b3
     * openPoint : 0
     */

    private long endTime;
    private long startTime;
    /**
     * Stored and returned unscaled, unlike startTime and endTime.
     */
    private long timestamp;
    private int sportTime;
    private int distance;
    private String trackId;
    private String type;
    private double averagePace;
    private int averageHeartRate;
    private int averageStrideLength;
    private int averageStepFrequency;
    private int altitudeAscend;
    private int altitudeDescend;
    /**
     * A double, so values such as the sample's 207.145... keep their fraction.
     */
    private double calories;
    private String deviceName;
    private String device;
    private String location;
    private int serveCount;
    private int foreHandCount;
    private int backHandCount;
    private int strokeCount;
    private int secondHalfStartTime;


    /**
     * Returns the raw seconds value; for 1570069652 it gives 1570069652, where getStartTime gives
     * 1570069652000.
     */
    public long getStartID() {
        return startTime;
    }


    public int getAltitudeAscend() {
        return altitudeAscend;
    }

    public void setAltitudeAscend(int altitudeAscend) {
        this.altitudeAscend = altitudeAscend;
    }

    public int getAltitudeDescend() {
        return altitudeDescend;
    }

    public void setAltitudeDescend(int altitudeDescend) {
        this.altitudeDescend = altitudeDescend;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    /**
     * Multiplies by 1000 and casts, which truncates toward zero: 0.45 becomes 450, and any
     * fraction left after scaling is dropped.
     */
    public int getAveragePace() {
        //平均配速
        int pace = (int)(averagePace*1000);
        return pace;
    }

    public void setAveragePace(double averagePace) {
        this.averagePace = averagePace;
    }

    public int getAverageStepFrequency() {
        return averageStepFrequency;
    }

    public void setAverageStepFrequency(int averageStepFrequency) {
        this.averageStepFrequency = averageStepFrequency;
    }

    public int getAverageStrideLength() {
        return averageStrideLength;
    }

    public void setAverageStrideLength(int averageStrideLength) {
        this.averageStrideLength = averageStrideLength;
    }

    public  double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Divides integer meters by 1000 as doubles, so 6000 gives 6.0 and 1500 gives 1.5 rather than
     * the 1 that integer division would give.
     */
    public double getDistance() {
        //距离需要从米转为公里
        double dis = (double)distance;

        double result = dis/1000;
        return result;
    }

    /**
     * Expects meters as an int; getDistance reports kilometers.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getEndTime() {
        // Appending "000" to the decimal text multiplies by 1000, so 1570072348 becomes
        // 1570072348000. If the result exceeds the long range, parseLong throws
        // NumberFormatException instead of wrapping.
        String startStr= String.valueOf(endTime)+"000";
        return Long.parseLong(startStr);
    }

    /**
     * Expects seconds; a value already in milliseconds is scaled again by getEndTime.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {

        this.sportTime = sportTime;
    }

    public long getStartTime() {
        // Same seconds-to-milliseconds text append as getEndTime: 1570069652 becomes
        // 1570069652000.
        String startStr= String.valueOf(startTime)+"000";
        return Long.parseLong(startStr);
    }

    /**
     * Expects seconds; getStartID returns the stored value unchanged.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getServeCount() {
        return serveCount;
    }

    public void setServeCount(int serveCount) {
        this.serveCount = serveCount;
    }

    public int getForeHandCount() {
        return foreHandCount;
    }

    public void setForeHandCount(int foreHandCount) {
        this.foreHandCount = foreHandCount;
    }

    public int getBackHandCount() {
        return backHandCount;
    }

    public void setBackHandCount(int backHandCount) {
        this.backHandCount = backHandCount;
    }

    public int getStrokeCount() {
        return strokeCount;
    }

    public void setStrokeCount(int strokeCount) {
        this.strokeCount = strokeCount;
    }

    public int getSecondHalfStartTime() {
        return secondHalfStartTime;
    }

    public void setSecondHalfStartTime(int secondHalfStartTime) {
        this.secondHalfStartTime = secondHalfStartTime;
    }

}
