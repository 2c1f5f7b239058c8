/*
 * Supplies the info window shown above AMap markers, built from the info_window2 layout in place
 * of the default window frame. Each getInfoWindow call inflates a fresh view and repoints the
 * public titleView and contentLayout fields at it, while getInfoContents returns null.
 */
package com.fenvavo.epk.pk.running;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.fenvavo.epk.R;

public class GpsAdapter implements AMap.InfoWindowAdapter {
    public Context context;
    public String locatingText = "GPS定位中。。";
    public FrameLayout contentLayout;
    public TextView titleView;

    public GpsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The title and content fields are overwritten on every call, so they always refer to the most
     * recently built window only.
     */
    private View createInfoWindowView() {
        View infoWindowView = LayoutInflater.from(context).inflate(R.layout.info_window2,
                null);
        titleView = infoWindowView.findViewById(R.id.title);
        contentLayout = infoWindowView.findViewById(R.id.fl_content);
        return infoWindowView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoView = createInfoWindowView();
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}
