/*
 * Holds a date and a DataDTO of weekly averages, and each type has a toString that spells out its
 * fields.
 */
package com.fenvavo.epk.bean;

public class WeekItemBean {

    public String date;
    public DataDTO data;

    @Override
    public String toString() {
        // Nests the DataDTO's own toString, giving for example WeekItemBean{date='x',
        // data=DataDTO{...}}; a null data prints as data=null.
        return "WeekItemBean{" +
                "date='" + date + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO {

        public String date;
        public String week;
        public String avg_weight;
        public String avg_fat_rate;

        @Override
        public String toString() {
            return "DataDTO{" +
                    "date='" + date + '\'' +
                    ", week='" + week + '\'' +
                    ", avg_weight='" + avg_weight + '\'' +
                    ", avg_fat_rate='" + avg_fat_rate + '\'' +
                    '}';
        }
    }
}
