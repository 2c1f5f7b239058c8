package com.fenvavo.epk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import com.fenvavo.epk.R;

/**
 * The info window over a group run's map marker: one line of text set by setContext.
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter {

    private final Context context;
    private String text = "";
    private String type = "";

    public InfoWinAdapter(Context context) {
        this.context = context;
    }

    /** The text of the next window shown, and its kind ("1" place, "2" ended). */
    public void setContext(String text, String type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.info_window, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(text);
        title.setTag(type);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
