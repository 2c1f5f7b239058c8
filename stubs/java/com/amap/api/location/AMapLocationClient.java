// Stand-in for the AMap location SDK (com.amap.api.location; locating needs AMap's servers): hands on the fixes Android's LocationManager gives (GPS_PROVIDER
// updates at the option's interval; a once-only option stops after the first), each turned into an
// AMapLocation with GCJ-02 coordinates and, when the option needs an address, the province, city,
// district, street and address Android's Geocoder gives for the fix (none if it finds nothing).
// Without location permission or a GPS provider, the listener gets an AMapLocation carrying the error
// code instead.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private final Context context;
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private int backgroundNotificationId;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toAMapLocation(location));
            if (option.isOnceLocation()) stopLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException("Context参数不能为null");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * These privacy calls do nothing in this stub, and the constructor never checks for consent.
     * The AMap SDK records the consent, and its client constructor throws when consent was not
     * given.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    public void startLocation() {
        if (started) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is used here; the AMap SDK also locates by network, Wi-Fi and cell
        // towers, depending on the location mode.
        if (manager == null || !manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            deliver(error(13, "定位失败，没有可用的GPS定位"));
            return;
        }
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        if (!started) return;
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(gpsListener);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /** Keeps the app's foreground notification up while locating in the background. */
    public void enableBackgroundLocation(int notificationId, android.app.Notification notification) {
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This stub only posts the notification. The AMap SDK runs its location service in the
        // foreground with that notification.
        if (manager != null && notification != null) manager.notify(notificationId, notification);
        backgroundNotificationId = notificationId;
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (removeNotification && manager != null && backgroundNotificationId != 0) manager.cancel(backgroundNotificationId);
        backgroundNotificationId = 0;
    }


    private AMapLocation toAMapLocation(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        LatLng gcj = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        location.setLatitude(gcj.latitude);
        location.setLongitude(gcj.longitude);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        if (fix.hasAccuracy()) {
            location.setGpsAccuracyStatus(fix.getAccuracy() <= 100f ? AMapLocation.GPS_ACCURACY_GOOD : AMapLocation.GPS_ACCURACY_BAD);
        }
        if (option.isNeedAddress()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.setProvince(text(address.getAdminArea()));
                    location.setCity(text(address.getLocality()));
                    location.setDistrict(text(address.getSubLocality()));
                    location.setStreet(text(address.getThoroughfare()));
                    location.setAddress(text(address.getAddressLine(0)));
                }
            } catch (IOException e) {
                // no address: the fix goes on without one
            }
        }
        return location;
    }

    private static String text(String part) {
        return part != null ? part : "";
    }

    private AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }

    private void deliver(AMapLocation location) {
        for (AMapLocationListener listener : listeners) listener.onLocationChanged(location);
    }
}
