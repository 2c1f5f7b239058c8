// Stand-in for MPAndroidChart 3.0.x (not served by any registry): one slice of a pie: its value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
