/*
 * Combines one CountDataBean of totals with a map of ColumnarDataBean entries keyed by string, and
 * both stay null until set. CountDataBean keeps every value as text, while ColumnarDataBean stores
 * day as an int next to text addtime and distance.
 */
package com.fenvavo.epk.bean;

import java.util.Map;

public class RecordDataStatisticsBean {
    private CountDataBean count_data;
    /**
     * The declared Map type promises no key order, so any ordering of the columns depends on the
     * implementation that the setter or the deserializer supplies.
     */
    private Map<String,ColumnarDataBean> columnar_data;

    public Map<String,ColumnarDataBean> getColumnar_data() {
        return columnar_data;
    }

    public CountDataBean getCount_data() {
        return count_data;
    }

    public void setColumnar_data(Map<String,ColumnarDataBean> columnar_data) {
        this.columnar_data = columnar_data;
    }

    public void setCount_data(CountDataBean count_data) {
        this.count_data = count_data;
    }

    public static class CountDataBean {
        private String time;
        private String type;
        /**
         * distance and number are strings, so totals need parsing first: for example,
         * Double.parseDouble("3.2") gives 3.2.
         */
        private String distance;
        private String number;

        public String getDistance() {
            return distance;
        }

        public String getNumber() {
            return number;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class ColumnarDataBean {
        private String addtime;
        private String distance;
        /**
         * Primitive int, so a missing day reads as 0 rather than null.
         */
        private int day;

        public String getAddtime() {
            return addtime;
        }

        public int getDay() {
            return day;
        }

        public String getDistance() {
            return distance;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
