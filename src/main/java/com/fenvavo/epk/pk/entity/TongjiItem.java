/*
 * Bundles a distance, a time, a step count and a pace string, all set by the constructor and left
 * as public mutable fields.
 */
package com.fenvavo.epk.pk.entity;

public class TongjiItem {

    public int steps;
    public float dist, time;
    public String pace;

    public TongjiItem(float dist, float time, int steps, String pace) {

        this.dist = dist;
        this.time = time;
        this.steps = steps;
        this.pace = pace;
    }
}
