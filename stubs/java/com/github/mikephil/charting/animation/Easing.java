// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the easing curves of chart animations; the stand-in
// draws the end state at once.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInOutQuad }
}
