/*
 * Requests a single low-power AMap location fix as soon as it is constructed. A successful fix
 * caches the province, city, district and coordinates in both DataCache stores and then shuts the
 * client down. A LocationCallback registered through setOnLocationListener runs after both a
 * successful fix and an error code. That field is read only when the result arrives.
 * isGetCoordinates reports whether a fix succeeded.
 */
package com.fenvavo.epk.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class CoordinatesHelper {

    private boolean coordinatesObtained = false;

    public AMapLocationClient locationClient = null;


    public LocationCallback locationCallback;

    /**
     * An empty hook that runs after every delivered result, once the client has been shut down.
     */
    public void callback() {
    }

    public CoordinatesHelper(Context context) {
        try {
            //初始化定位
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
            // If creating the client throws, no request is started and locationClient stays null.
            // No callback of either kind fires, and isGetCoordinates stays false.
            return;
        }
        AMapLocationClientOption mAMapLocationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式，只定位一次
        mAMapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mAMapLocationOption.setOnceLocation(true);
        mAMapLocationOption.setInterval(1000);
        //设置定位参数
        locationClient.setLocationOption(mAMapLocationOption);
    AMapLocationListener locationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功，缓存定位结果
                    if (aMapLocation.getProvince().equals(aMapLocation.getCity())) {
                        DataCache.setNoClearString("pos", aMapLocation.getCity() + "-" + aMapLocation.getDistrict());
                        DataCache.set("pos", aMapLocation.getCity() + "-" + aMapLocation.getDistrict());
                    } else {
                        DataCache.setNoClearString("pos", aMapLocation.getProvince() + "-" + aMapLocation.getCity());
                        DataCache.set("pos", aMapLocation.getProvince() + "-" + aMapLocation.getCity());
                    }
                    // Keeps only the text before the first 市, so "杭州市" is stored as "杭州".
                    DataCache.setNoClearString("city", aMapLocation.getCity().split("市")[0]);
                    DataCache.setNoClearString("province", aMapLocation.getProvince());
                    DataCache.setNoClearString("district", aMapLocation.getDistrict());
                    DataCache.setNoClearString("lat", String.valueOf(aMapLocation.getLatitude()));
                    DataCache.setNoClearString("lng", String.valueOf(aMapLocation.getLongitude()));
                    // This rewrites the clearable "pos" as city-district on both branches. Only
                    // the no-clear "pos" keeps the value chosen above.
                    DataCache.set("pos", aMapLocation.getCity() + "-" + aMapLocation.getDistrict());
                    DataCache.set("city", aMapLocation.getCity().split("市")[0]);
                    DataCache.set("province", aMapLocation.getProvince());
                    DataCache.set("district", aMapLocation.getDistrict());
                    DataCache.set("lat", String.valueOf(aMapLocation.getLatitude()));
                    DataCache.set("lng", String.valueOf(aMapLocation.getLongitude()));
                    coordinatesObtained = true;
                    if (locationCallback != null)
                        locationCallback.callback();
                } else {
                    if (locationCallback != null)
                        locationCallback.callback();
                }
            }
            // Runs for every result, including a null location, so the client is stopped and
            // destroyed after the first delivery.
            deactivate();
            CoordinatesHelper.this.callback();
        }
    };
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();


    }

    //关闭定位
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Set to null even when it was already null, so repeated calls skip stop and destroy.
        locationClient = null;
    }

    public boolean isGetCoordinates(){
        return coordinatesObtained;
    }

    public void setOnLocationListener(LocationCallback locationCallback){
        this.locationCallback = locationCallback;
    }

    public interface LocationCallback{
        void callback();
    }
}
