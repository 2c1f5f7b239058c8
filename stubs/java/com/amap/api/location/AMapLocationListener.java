// Stand-in for the AMap location SDK (com.amap.api.location; locating needs AMap's servers): receives each location.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
