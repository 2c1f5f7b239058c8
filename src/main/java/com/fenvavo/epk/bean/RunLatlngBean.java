/*
 * Holds one place: a name, boxed lat and lng values, and the strings city, province, adName and
 * adress. getCity, getProvince and getAdName turn null into an empty string and store it, while
 * getPlace falls back to adress.
 */
package com.fenvavo.epk.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RunLatlngBean implements Serializable {

    private String place;
    /**
     * A boxed Double, so it is null after the no-arg constructor; unboxing that null into a double
     * throws NullPointerException.
     */
    private Double lat;
    private Double lng;
    private String city;
    private String province;
    private String adName;
    private String adress;

    public RunLatlngBean() {
    }

    public String getAdName() {
        if (adName == null) {
            adName = "";
        }
        return adName;
    }

    public String getAdress() {
        return adress;
    }


    public String getCity() {
        if (city == null) {
            city = "";
        }
        return city;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getPlace() {
        // TextUtils.isEmpty is true for null or zero length, so a place of "" also yields adress,
        // which may itself be null.
        if (TextUtils.isEmpty(place)) {
            return adress;
        } else {

            return place;
        }
    }

    public String getProvince() {
        if (province == null) {
            province = "";
        }
        return province;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }


    public void setCity(String city) {
        this.city = city;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setProvince(String province) {
        this.province = province;
    }


    /**
     * The double arguments are autoboxed into the Double fields, so this constructor never leaves
     * lat or lng null; city, province, adName and adress stay null.
     */
    public RunLatlngBean(String place, double lat, double lng) {
        this.place = place;
        this.lat = lat;
        this.lng = lng;
    }


    public RunLatlngBean(String place, double lat, double lng, String city, String province, String adName, String adress) {
        this.place = place;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.province = province;
        this.adName = adName;
        this.adress = adress;
    }


}
