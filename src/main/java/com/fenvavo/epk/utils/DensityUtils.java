package com.fenvavo.epk.utils;

import android.content.Context;

/**
 * dp to pixel conversion and the screen's height.
 */
public class DensityUtils {

    /** dp to pixels, rounded: 90dp at density 3.0 is 270 px. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** The screen's height in pixels. */
    public static int height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
