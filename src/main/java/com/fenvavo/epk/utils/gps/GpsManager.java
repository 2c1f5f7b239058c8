/*
 * Keeps one app-wide watch on the device's GPS and fans its events out to weakly held
 * GpsStatusListener objects. register subscribes to satellite status through GnssStatus.Callback
 * on API 24 and later, or the older GpsStatus.Listener below that, and also asks for GPS-provider
 * location updates. unRegister undoes both, so the pair can be repeated. Satellite callbacks
 * update the shared in-use count and satellite list. Each location update sets the fix flag, and
 * updateFixState then reports fixed, unfixed or stopped to every live listener, or registers first
 * when no listener list exists yet.
 */
package com.fenvavo.epk.utils.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.fenvavo.epk.EpkApp;

import gps.GpsStatusListener;
import gps.SatelliteInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GpsManager {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static GpsManager instance;
    private Context context;

    private LocationManager locationManager;
    private LocationListener locationListener;
    @RequiresApi(api = Build.VERSION_CODES.N)
    private GnssStatus.Callback gnssCallback;
    private GpsStatus.Listener gpsStatusListener;

    /**
     * Held weakly so a view that is never removed can still be collected; cleared entries are
     * skipped on dispatch and pruned by addListener and removeListener. Null until the first
     * addListener.
     */
    private List<WeakReference<GpsStatusListener>> listeners;
    /**
     * Replaced, not changed in place, on each satellite callback, so a caller of getSatelliteList
     * keeps the snapshot it received.
     */
    private List<SatelliteInfo> satelliteList;
    /**
     * Set by notifyLocation: true only when the last location came from the GPS provider.
     */
    private boolean gpsFixed = false;

    /**
     * Guards register against attaching twice; unRegister resets it.
     */
    private boolean registered = false;

    private GpsManager(Context context) {
        this.context = context;

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Goes through the singleton; location updates start only in register, after
                // instance has been assigned.
                instance.notifyLocation(location);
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

        gpsStatusListener = new GpsStatus.Listener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onGpsStatusChanged(int event) {
                // Status events that arrive before any listener is added are dropped, including
                // the count update.
                if (GpsManager.this.listeners == null || GpsManager.this.listeners.size() == 0) {
                    return;
                }
                GpsStatus gpsStatus;
                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                            if (ref.get() != null) {
                                ref.get().onFixed();
                            }
                        }
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        // getGpsStatus needs fine location, so the event is ignored if that
                        // permission was revoked after registration.
                        if (ContextCompat.checkSelfPermission(GpsManager.this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        synchronized (this) {
                            gpsStatus = locationManager != null ? locationManager.getGpsStatus(null) : null;
                        }
                        if (gpsStatus != null) {
                            int maxSats = gpsStatus.getMaxSatellites();
                            Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                            int count = 0;
                            int satUsedCount = 0;
                            satelliteList = new ArrayList<SatelliteInfo>();
                            // Stops when the satellites run out or count passes maxSats; count
                            // covers every satellite seen, satUsedCount those in the fix, and only
                            // satellites with a positive signal-to-noise ratio enter the list.
                            while (iters.hasNext() && count <= maxSats) {
                                GpsSatellite gpsSatellite = iters.next();
                                ++count;
                                if (gpsSatellite.usedInFix()) {
                                    ++satUsedCount;
                                }
                                if (gpsSatellite.getSnr() > 0) {
                                    SatelliteInfo satelliteInfo = new SatelliteInfo(gpsSatellite);
                                    satelliteList.add(satelliteInfo);
                                }
                            }
                            // Uses SatelliteInfo's natural ordering, so SatelliteInfo has to be
                            // Comparable.
                            Collections.sort(satelliteList);
                            // E.g. 12 satellites seen with 7 in the fix gives inUseCount 7 and
                            // onSignalStrength(7, 12).
                            GpsManager.this.inUseCount = satUsedCount;
                            for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                                if (ref.get() != null) {
                                    ref.get().onSignalStrength(satUsedCount, count);
                                }
                            }
                        }
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                            if (ref.get() != null) {
                                ref.get().onStart();
                            }
                        }
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                            if (ref.get() != null) {
                                ref.get().onStop();
                            }
                        }
                        break;
                }
            }
        };

    }

    /**
     * The only construction path, so the manager always sits on the application context from
     * EpkApp and outlives any activity.
     */
    public static GpsManager getInstance() {
        if (instance == null) {
            synchronized (GpsManager.class) {
                if (instance == null) {
                    instance = new GpsManager(EpkApp.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the provider's on/off setting, not whether a fix exists.
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A listener already present is not added again, and cleared references are removed during the
     * same scan; the first call only creates the list.
     */
    public void addListener(GpsStatusListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();

        } else {
            Iterator<WeakReference<GpsStatusListener>> iters = listeners.iterator();
            while (iters.hasNext()) {
                WeakReference<GpsStatusListener> ref = iters.next();
                if (ref.get() == null) {
                    iters.remove();
                } else if (ref.get() == listener) {
                    // 已存在
                    return;
                }
            }
        }
        listeners.add(new WeakReference<GpsStatusListener>(listener));
    }

    public List<SatelliteInfo> getSatelliteList() {
        return satelliteList;
    }

    /**
     * Satellites in the current fix, written by whichever status callback is active and read by
     * GpsStatusTextView through getmInUse.
     */
    private int inUseCount = 0;

    public int getmInUse() {
        return inUseCount;
    }

    /**
     * Fixed if the last location came from GPS, unfixed if GPS is switched on without a GPS fix,
     * stopped if it is off; with no listener list yet it registers instead and reports nothing.
     */
    void updateFixState() {
        if (listeners == null) {
            // Cleared so register does not return early and really subscribes.
            registered = false;
            //初始化
            getInstance().register();
            return;
        }
        if (gpsFixed) {
            for (WeakReference<GpsStatusListener> ref : listeners) {
                if (ref.get() == null) {
                    continue;
                }
                ref.get().onFixed();
            }
        } else if (isGpsEnabled(context)) {
            for (WeakReference<GpsStatusListener> ref : listeners) {
                if (ref.get() == null) {
                    continue;
                }
                ref.get().onUnFixed();
            }
        } else {
            for (WeakReference<GpsStatusListener> ref : listeners) {
                if (ref.get() == null) {
                    continue;
                }
                ref.get().onStop();
            }
        }
    }

    /**
     * Also drops cleared references while scanning; an absent listener leaves the list unchanged.
     */
    void removeListener(GpsStatusListener listener) {
        if (listeners == null) {
            return;
        }
        Iterator<WeakReference<GpsStatusListener>> iters = listeners.iterator();
        while (iters.hasNext()) {
            WeakReference<GpsStatusListener> ref = iters.next();
            if (ref.get() == null || ref.get() == listener) {
                iters.remove();
            }
        }
    }

    public void notifyLocation(Location location) {
        // Only a GPS-provider location counts as a fix; every live listener then hears the new
        // state.
        gpsFixed = location.getProvider().equals(LocationManager.GPS_PROVIDER);
        updateFixState();
    }

    @SuppressLint({"MissingPermission"})
    public void register() {
        // Prevents a second register from adding duplicate callbacks.
        if (registered) {
            return;
        }
        // 先解注册
        unRegister();
        // Without fine location nothing is attached and registered stays false, so a later
        // register tries again.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A new callback is built on each register; the previous one was already detached
                // by unRegister.
                gnssCallback = new GnssStatus.Callback() {

                    @Override
                    @SuppressLint("MissingPermission")
                    public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
                        super.onSatelliteStatusChanged(status);
                        if (ContextCompat.checkSelfPermission(GpsManager.this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        int satellitesCount = status.getSatelliteCount();
                        int satUsedCount = 0;
                        satelliteList = new ArrayList<>();
                        // 只统计北斗卫星中参与定位的数量
                        for (int i = 0; i < satellitesCount; ++i) {
                            if (GnssStatus.CONSTELLATION_BEIDOU == status.getConstellationType(i)) {
                                if (status.usedInFix(i)) {
                                    ++satUsedCount;
                                }
                            }
                        }
                        inUseCount = satUsedCount;
                        // listeners can still be null here because register can run before any
                        // addListener.
                        if (GpsManager.this.listeners != null) {
                            for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                                if (ref.get() != null) {
                                    // The total is passed as 0 on this path; e.g. 5 BeiDou
                                    // satellites in the fix among 20 visible give
                                    // onSignalStrength(5, 0).
                                    ref.get().onSignalStrength(satUsedCount, 0);
                                }
                            }
                        }

                    }

                    @Override
                    public void onStarted() {
                        super.onStarted();
                        if (GpsManager.this.listeners != null) {
                            for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                                if (ref.get() != null) {
                                    ref.get().onStart();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFirstFix(int ttffMillis) {
                        super.onFirstFix(ttffMillis);
                        if (GpsManager.this.listeners != null) {
                            for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                                if (ref.get() != null) {
                                    ref.get().onFixed();
                                }
                            }
                        }
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                        if (GpsManager.this.listeners != null) {
                            for (WeakReference<GpsStatusListener> ref : GpsManager.this.listeners) {
                                if (ref.get() != null) {
                                    ref.get().onStop();
                                }
                            }
                        }
                    }
                };
                // Only one of the two status sources is attached, matching the branch unRegister
                // takes to detach it.
                locationManager.registerGnssStatusCallback(gnssCallback);
            } else {
                locationManager.addGpsStatusListener(gpsStatusListener);
            }
            // GPS location updates with a minimum interval of 5000 ms and a minimum distance of 1
            // m, each reaching notifyLocation through locationListener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, locationListener);
        }
        registered = true;
    }

    public synchronized void unRegister() {
        // A null manager means nothing is attached, so there is nothing to remove.
        if (locationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Exceptions from detaching the GNSS callback are swallowed so location updates are
            // still removed below.
            try {
                if (this.gnssCallback != null) {
                    locationManager.unregisterGnssStatusCallback(this.gnssCallback);
                }
            } catch (Exception e) {

            }
        } else {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
        locationManager.removeUpdates(locationListener);
        // Clearing this makes a repeated unRegister a no-op. Resetting registered lets register
        // attach again.
        locationManager = null;
        registered = false;
    }
}
