/*
 * Holds a Context that is fixed when the object is built, plus a service name and a country code
 * that stay null until their setters run. Nothing here checks the values or requires an order of
 * calls.
 */
package com.dorbebex.updater.upsdk.grs;

import android.content.Context;

/**
 * 路由查询的服务名和国家码。
 */
public class GrsConfig {
    private final Context context;
    private String serviceName;
    private String countryCode;

    public GrsConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
