// Stand-in for the AMap search SDK (com.amap.api.services; searching needs AMap's servers): reverse geocoding. An address needs AMap's servers, so a request gets
// an empty address: directly from getFromLocation, or through the listener with the network error
// code (1806), on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        return new RegeocodeAddress();
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        });
    }
}
