/*
 * Holds lists of years, DaysBean and MonthsBean objects, a timestamp string and mChild, which is a
 * list of DaysBean lists, all through plain getters and setters. Nothing is copied or checked:
 * each getter returns the stored list itself, so changes made through it show in the bean, and
 * unset fields read as null.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class AllRecordsBean implements Serializable {
    private List<String> listYears;
    private List<DaysBean> days;
    private List<MonthsBean> months;
    private String timestamp;
    private List<List<DaysBean>> mChild;

    public List<DaysBean> getDays() {
        return days;
    }

    public List<String> getListYears() {
        return listYears;
    }

    public List<MonthsBean> getMonths() {
        return months;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<List<DaysBean>> getmChild() {
        return mChild;
    }

    public void setDays(List<DaysBean> days) {
        this.days = days;
    }

    public void setListYears(List<String> listYears) {
        this.listYears = listYears;
    }

    public void setMonths(List<MonthsBean> months) {
        this.months = months;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setmChild(List<List<DaysBean>> mChild) {
        this.mChild = mChild;
    }
}
