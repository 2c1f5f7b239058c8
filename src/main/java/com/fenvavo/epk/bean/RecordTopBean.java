/*
 * Holds aggregate record figures, with one getter and one setter per field and no logic between
 * them. Counts and times are ints, distance, mileage and speed are doubles, and all_climb alone is
 * a String, so callers must parse it separately. With only primitive and String fields, Java
 * serialization writes every value.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class RecordTopBean implements Serializable {
    /**
     * Primitive fields start at 0, so an unset total reads as 0 and cannot be told apart from a
     * real zero.
     */
    private int all_amount;
    /**
     * The double type keeps fractional values such as 5.25, which an int field would truncate to
     * 5.
     */
    private double all_distance;
    private int all_consume;
    private int max_amount;
    private int all_time;
    private int avg_fastest;
    private int average_frequency;
    private int all_number;
    private int all_steps;
    /**
     * Kept as text, unlike the numeric fields around it, so a null or non-numeric value reaches
     * callers unchanged.
     */
    private String all_climb;
    /**
     * average_mileage and average_speed_time are doubles while average_pace and average_frequency
     * are ints, so mixing them in one expression widens the result to double.
     */
    private double average_mileage;
    private int average_pace;
    private double average_speed_time;

    public int getAll_amount() {
        return all_amount;
    }

    public String getAll_climb() {
        return all_climb;
    }

    public int getAll_consume() {
        return all_consume;
    }

    public double getAll_distance() {
        return all_distance;
    }

    public int getAll_number() {
        return all_number;
    }

    public int getAll_steps() {
        return all_steps;
    }

    public int getAll_time() {
        return all_time;
    }

    public int getAverage_frequency() {
        return average_frequency;
    }

    public double getAverage_mileage() {
        return average_mileage;
    }

    public int getAverage_pace() {
        return average_pace;
    }

    public double getAverage_speed_time() {
        return average_speed_time;
    }

    public int getAvg_fastest() {
        return avg_fastest;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setAll_amount(int all_amount) {
        this.all_amount = all_amount;
    }

    public void setAll_climb(String all_climb) {
        this.all_climb = all_climb;
    }

    public void setAll_consume(int all_consume) {
        this.all_consume = all_consume;
    }

    public void setAll_distance(double all_distance) {
        this.all_distance = all_distance;
    }

    public void setAll_number(int all_number) {
        this.all_number = all_number;
    }

    public void setAll_steps(int all_steps) {
        this.all_steps = all_steps;
    }

    public void setAll_time(int all_time) {
        this.all_time = all_time;
    }

    public void setAverage_frequency(int average_frequency) {
        this.average_frequency = average_frequency;
    }

    public void setAverage_mileage(double average_mileage) {
        this.average_mileage = average_mileage;
    }

    public void setAverage_pace(int average_pace) {
        this.average_pace = average_pace;
    }

    public void setAverage_speed_time(double average_speed_time) {
        this.average_speed_time = average_speed_time;
    }

    public void setAvg_fastest(int avg_fastest) {
        this.avg_fastest = avg_fastest;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }
}
