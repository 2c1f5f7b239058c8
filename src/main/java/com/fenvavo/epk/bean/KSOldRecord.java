/*
 * Groups a list of MileStonePoint, a list of Point, a Summary, an optional MarkPoint list lmps and
 * a visible string; getters hand out the stored objects themselves.
 */
package com.fenvavo.epk.bean;

import java.util.ArrayList;
import java.util.List;

public class KSOldRecord {

    /**
     * mps, points and summary start as empty objects, so a fresh record never returns null for
     * them, while lmps and visible stay null until set; the setters accept any reference,
     * including null.
     */
    private List<MileStonePoint> mps =new ArrayList<>();
    private List<Point> points=new ArrayList<>();
    private Summary summary=new Summary();
    private List<MarkPoint> lmps;
    private String visible;

    public List<MarkPoint> getLmps() {
        return lmps;
    }

    public List<MileStonePoint> getMps() {
        return mps;
    }

    public List<Point> getPoints() {
        return points;
    }

    public Summary getSummary() {
        return summary;
    }

    public String getVisible() {
        return visible;
    }

    public void setLmps(List<MarkPoint> lmps) {
        this.lmps = lmps;
    }

    public void setMps(List<MileStonePoint> mps) {
        this.mps = mps;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // The text includes only mps, points and summary, leaving out lmps and visible.
        return "FuckOldRecord{" +
                "mps=" + mps +
                ", points=" + points +
                ", summary=" + summary +
                '}';
    }
}
