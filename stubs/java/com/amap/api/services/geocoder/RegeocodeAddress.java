// Stand-in for the AMap search SDK (com.amap.api.services; searching needs AMap's servers): the address of a point (empty here: no address data is local).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final List<PoiItem> pois = new ArrayList<>();

    public String getFormatAddress() { return ""; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
    public String getTownship() { return ""; }
    public List<PoiItem> getPois() { return pois; }
}
