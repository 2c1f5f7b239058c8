package com.fenvavo.epk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic (BigDecimal through the values' decimal text), rounded half up to the
 * scale given.
 */
public class DecimalMath {

    /** Places kept by div without a scale. */
    private static final int DEF_DIV_SCALE = 10;

    public static double add(String v1, String v2, int scale) {
        return round(new BigDecimal(v1).add(new BigDecimal(v2)), scale);
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(String v1, String v2, int scale) {
        return round(new BigDecimal(v1).multiply(new BigDecimal(v2)), scale);
    }

    public static double div(String v1, String v2) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /** v1 / v2 to scale places: div(3000, 300, 2) is 10.0. A negative scale is refused. */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("scale must not be negative");
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double div(double v1, int v2, int scale) throws IllegalAccessException {
        return div(v1, (double) v2, scale);
    }

    public static double div(int v1, int v2, int scale) throws IllegalAccessException {
        return div((double) v1, (double) v2, scale);
    }

    private static double round(BigDecimal value, int scale) {
        return value.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
