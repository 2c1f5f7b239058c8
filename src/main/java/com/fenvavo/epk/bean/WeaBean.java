/*
 * Holds weather, temperature and humidity strings, set through the constructor in that order; the
 * public fields can still be reassigned later.
 */
package com.fenvavo.epk.bean;

public class WeaBean {
    /**
     * 天气
     */
    public String weather;
    /**
     * 温度
     */
    public String temperature;
    /**
     * 湿度
     */
    public String humidity;

    public WeaBean(String weather, String temperature, String humidity) {
        this.weather = weather;
        this.temperature = temperature;
        this.humidity = humidity;
    }
}
