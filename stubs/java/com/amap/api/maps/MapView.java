// Stand-in for the AMap 3D map SDK (com.amap.api.maps; the served jar needs its native renderer,
// which cannot load on the JVM): the map view (a plain view; see MapViews).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViews {
    public MapView(Context context) {
        super(context, null, 0);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapView(Context context, AMapOptions options) {
        super(context, options);
    }
}
