/*
 * Holds a city id and name, readable only through getters.
 */
package com.fenvavo.epk.bean;

public class Citys {
    private String city_id;
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
