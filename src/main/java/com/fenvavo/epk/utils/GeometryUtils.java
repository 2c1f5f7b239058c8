package com.fenvavo.epk.utils;

import android.graphics.Point;

/**
 * Plane geometry for the sticker views.
 */
public class GeometryUtils {

    /** Turns point by degrees round (cx, cy), in place; coordinates are rounded to int. */
    public static void rotatePoint(Point point, float cx, float cy, float degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double dx = point.x - cx;
        double dy = point.y - cy;
        point.set((int) Math.round(cx + dx * cos - dy * sin), (int) Math.round(cy + dx * sin + dy * cos));
    }
}
