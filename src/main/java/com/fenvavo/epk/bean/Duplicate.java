/*
 * Holds start, end and dist strings together with a repeat flag. The constructor sets the three
 * strings; repeat starts false and changes only through setRepeat or direct assignment.
 */
package com.fenvavo.epk.bean;

/**
 * 消除重复
 */
public class Duplicate {
    public String start;
    public String end;
    public String dist;
    public boolean repeat;

    /**
     * The fields are public as well as having accessors, so code can change them without going
     * through the setters.
     */
    public Duplicate(String start, String end, String dist) {
        this.start = start;
        this.end = end;
        this.dist = dist;
    }

    public String getDist() {
        return dist;
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
