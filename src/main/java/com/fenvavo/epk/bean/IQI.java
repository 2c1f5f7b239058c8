/*
 * Wraps one AqiDTO, null until assigned, holding three public string fields.
 */
package com.fenvavo.epk.bean;

public class IQI {
    public AqiDTO aqi;

    public static class AqiDTO {
        public String val;     //aqi指数
        public String date;    //获取时间
        public String impact;  //健康影响
    }
}
