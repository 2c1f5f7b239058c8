/*
 * Holds indoor and outdoor distances as unparsed strings, so callers convert them before any
 * arithmetic; both are null until their setters run.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;

public class RunDataOfMonthBean implements Serializable {
    private String indoor_distance;
    private String outdoor_distance;

    public String getIndoor_distance() {
        return indoor_distance;
    }

    public String getOutdoor_distance() {
        return outdoor_distance;
    }

    public void setIndoor_distance(String indoor_distance) {
        this.indoor_distance = indoor_distance;
    }

    public void setOutdoor_distance(String outdoor_distance) {
        this.outdoor_distance = outdoor_distance;
    }
}
