/*
 * Fades ViewPager pages by their distance from the centre. A page is fully opaque at position 0,
 * fades linearly to minAlpha at -1 or 1, and stays at minAlpha beyond that range.
 */
package com.fenvavo.epk.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {

    private float minAlpha = 0.5F;

    public AlphaPageTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(minAlpha);
        } else if (position <= 1) {
            if (position < 0) {
                // For example, position -0.5 gives 0.5 + 0.5 × 0.5 = 0.75.
                float factor = minAlpha + (1 - minAlpha) * (1 + position);
                view.setAlpha(factor);
            } else {
                float factor = minAlpha + (1 - minAlpha) * (1 - position);
                view.setAlpha(factor);
            }
        } else {
            view.setAlpha(minAlpha);
        }
    }
}
