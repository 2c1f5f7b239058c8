/*
 * Holds one set of exercise figures as a mutable, Serializable value: a date string; int time,
 * pace, steps and stepf; double dist, speed and energy; and three free strings, type, extra and
 * index. The full constructor fills every field except detailid, which starts at 0. After that,
 * detailid changes only through setDetailid or by direct assignment, since it is public.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class ResultDataDb1 implements Serializable {
    private String date;
    private int time;
    private double dist;
    private double speed;
    private int pace;
    private int steps;
    private int stepf;
    private double energy;
    private String type;
    private String extra;
    private String index;
    /**
     * Public as well as wrapped by getDetailid and setDetailid, so writes can go around the
     * setter; it reads 0 until one is assigned.
     */
    public long detailid = 0;

    /**
     * Leaves every string null and every number 0, so callers must fill fields through the setters
     * before reading them.
     */
    public ResultDataDb1() {
    }

    /**
     * Argument order matters because neighbours share types: time, pace, steps and stepf are all
     * ints, so swapping two of them still compiles.
     */
    public ResultDataDb1(String date, int time, double dist, double speed, int pace, int steps, int stepf, double energy, String type, String extra, String index) {
        this.date = date;
        this.time = time;
        this.dist = dist;
        this.speed = speed;
        this.pace = pace;
        this.steps = steps;
        this.stepf = stepf;
        this.energy = energy;
        this.type = type;
        this.extra = extra;
        this.index = index;
    }


    public String getDate() {
        return date;
    }

    public long getDetailid() {
        return detailid;
    }

    public double getDist() {
        return dist;
    }

    public double getEnergy() {
        return energy;
    }

    public String getExtra() {
        return extra;
    }

    public String getIndex() {
        return index;
    }

    public int getPace() {
        return pace;
    }

    public double getSpeed() {
        return speed;
    }

    public int getStepf() {
        return stepf;
    }

    public int getSteps() {
        return steps;
    }

    public int getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetailid(long detailid) {
        this.detailid = detailid;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setStepf(int stepf) {
        this.stepf = stepf;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

}
