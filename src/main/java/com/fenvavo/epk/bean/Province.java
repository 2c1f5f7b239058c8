/*
 * Holds one province's id, name and list of Citys entries. The list starts empty, so getCities
 * never returns null unless setCities is given null.
 */
package com.fenvavo.epk.bean;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private String province_id;
    private String province_name;
    /**
     * The field is named city while its accessors use cities, so code that maps by field name sees
     * city and code that maps by accessor sees cities.
     */
    private List<Citys> city = new ArrayList<>();

    public List<Citys> getCities() {
        return city;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setCities(List<Citys> cities) {
        this.city = cities;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }
}
