package com.fenvavo.epk.bean;

import java.util.List;

/**
 * Weather reply: the first result's now holds the current weather.
 */
public class WeatherBean {
    public List<ResultsBean> results;

    public static class ResultsBean {
        public NowBean now;
    }

    public static class NowBean {
        public String text;
        public String temperature;
    }
}
