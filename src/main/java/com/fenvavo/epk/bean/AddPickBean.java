/*
 * Groups an Android View, an AMap Marker, a progress float, text and a string list as public
 * fields; type starts at 1.
 */
package com.fenvavo.epk.bean;

import android.view.View;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class AddPickBean {
    public View view;
    public float progress;
    public Marker marker;
    public String textContent;
    public List<String> pickList = new ArrayList<>();
    public int type = 1;
}
