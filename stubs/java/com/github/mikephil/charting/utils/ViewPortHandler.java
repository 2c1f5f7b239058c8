// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the area of the chart that holds the data.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    protected final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
