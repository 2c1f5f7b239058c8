package com.fenvavo.epk.pk.utils;

import com.fenvavo.epk.pk.entity.ResultLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Cleans a recorded route before it is drawn: repeated points are dropped, and so is a lone spike,
 * a point more than SPIKE_METERS away from both neighbours while the neighbours lie less than half
 * that far from each other (a GPS jump out and back).
 */
public class PathOptimizer {
    private static final double SPIKE_METERS = 50;
    private static final double EARTH_RADIUS = 6371000;

    public List<ResultLatLng> pathOptimize(List<ResultLatLng> points) {
        List<ResultLatLng> unique = new ArrayList<>();
        for (ResultLatLng point : points) {
            ResultLatLng last = unique.isEmpty() ? null : unique.get(unique.size() - 1);
            if (last == null || last.getLat() != point.getLat() || last.getLng() != point.getLng()) {
                unique.add(point);
            }
        }
        List<ResultLatLng> result = new ArrayList<>();
        for (int i = 0; i < unique.size(); i++) {
            if (i > 0 && i < unique.size() - 1 && isSpike(result.get(result.size() - 1), unique.get(i), unique.get(i + 1))) {
                continue;
            }
            result.add(unique.get(i));
        }
        return result;
    }

    private static boolean isSpike(ResultLatLng prev, ResultLatLng cur, ResultLatLng next) {
        double toCur = distance(prev, cur);
        double fromCur = distance(cur, next);
        return toCur > SPIKE_METERS && fromCur > SPIKE_METERS && distance(prev, next) < Math.min(toCur, fromCur) / 2;
    }

    /** Metres between two points (equirectangular, fine at a route's scale). */
    static double distance(ResultLatLng a, ResultLatLng b) {
        double lat = Math.toRadians((a.getLat() + b.getLat()) / 2);
        double dx = Math.toRadians(b.getLng() - a.getLng()) * Math.cos(lat);
        double dy = Math.toRadians(b.getLat() - a.getLat());
        return Math.sqrt(dx * dx + dy * dy) * EARTH_RADIUS;
    }
}
