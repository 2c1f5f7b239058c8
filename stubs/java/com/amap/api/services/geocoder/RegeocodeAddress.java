// Stand-in for the AMap search SDK (com.amap.api.services; searching needs AMap's servers): the address of a point, from
// the Address Android's Geocoder found (empty when it found none; AMap's township has no counterpart there).
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final Address address;

    RegeocodeAddress(Address address) {
        this.address = address;
    }

    public String getFormatAddress() { return address != null ? text(address.getAddressLine(0)) : ""; }
    public String getProvince() { return address != null ? text(address.getAdminArea()) : ""; }
    public String getCity() { return address != null ? text(address.getLocality()) : ""; }
    public String getDistrict() { return address != null ? text(address.getSubLocality()) : ""; }
    public String getTownship() { return ""; }

    private static String text(String part) {
        return part != null ? part : "";
    }
}
