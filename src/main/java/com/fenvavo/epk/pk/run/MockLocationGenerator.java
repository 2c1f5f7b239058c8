/*
 * Produces a mock fix from a step index i, with each step turning the angle by about 2.67 degrees.
 * Latitude and longitude offsets are computed from that angle, scaled, shifted by fixed bases plus
 * random jitter, and divided by a million.
 */
package com.fenvavo.epk.pk.run;

import com.amap.api.location.AMapLocation;

import java.util.Random;

/**
 * Produces fake locations moving along a circle, with a small random jitter.
 */
public class MockLocationGenerator {
    public AMapLocation mock(int i) {
        double lat;
        double lon;

        double a = 79.57747154594767;
        double angle = i * 2.6666666666666665;
        lat = a * Math.cos(Math.toRadians(angle));
        lon = Math.sqrt(6332.573977646111 - lat * lat);
        // For example, i = 90 gives angle 240, and 240 % 360 > 180, so the longitude offset is
        // negated for that half of the turn.
        if (angle % 360 > 180) lon = -lon;
        // A new Random on each call adds 0 to 99 units, which is at most 0.000099 degrees after
        // the division below.
        lon = lon * 100 + 116290898 + new Random().nextInt(100);
        lat = lat * 100 + 39821031 + new Random().nextInt(100);

        AMapLocation mock = new AMapLocation("gps");
        mock.setLatitude(lat / 1000000);
        mock.setLongitude(lon / 1000000);
        mock.setTime(System.currentTimeMillis());
        return mock;
    }
}
