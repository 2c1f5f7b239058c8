// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): a marker animation.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    private long duration = 500;
    private Interpolator interpolator;
    private AnimationListener listener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setDuration(long duration) { this.duration = duration; }
    public long getDuration() { return duration; }
    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }
    public Interpolator getInterpolator() { return interpolator; }
    public void setAnimationListener(AnimationListener listener) { this.listener = listener; }
    public AnimationListener getListener() { return listener; }
}
