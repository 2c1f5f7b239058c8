// Stand-in for the AMap search SDK (com.amap.api.services; searching needs AMap's servers): reverse geocoding, answered by
// Android's Geocoder for the point (taken as GCJ-02, as the app asks, and shifted back to WGS-84): directly from
// getFromLocation, or through the listener on the main looper with the success code (1000). When the Geocoder fails, the
// address is empty, and the listener gets the network error code (1806).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        try {
            return lookUp(query.getPoint());
        } catch (IOException e) {
            return new RegeocodeAddress(null);
        }
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Thread(() -> {
            RegeocodeAddress address;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                address = lookUp(query.getPoint());
            } catch (IOException e) {
                address = new RegeocodeAddress(null);
                code = AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION;
            }
            RegeocodeResult result = new RegeocodeResult(query, address);
            int rCode = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onRegeocodeSearched(result, rCode);
            });
        }).start();
    }

    /** The GCJ-02 offset at a point is near enough the offset at its WGS-84 origin to subtract. */
    private RegeocodeAddress lookUp(LatLonPoint point) throws IOException {
        LatLng shifted = CoordinateConverter.wgs84ToGcj02(point.getLatitude(), point.getLongitude());
        List<Address> found = new Geocoder(context).getFromLocation(2 * point.getLatitude() - shifted.latitude,
                2 * point.getLongitude() - shifted.longitude, 1);
        return new RegeocodeAddress(found != null && !found.isEmpty() ? found.get(0) : null);
    }
}
