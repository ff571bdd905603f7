/*
 * Mutable navigation point holding the city and geo text plus an app name and an installed flag,
 * each with a getter and setter. installed defaults to false.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

/**
 * 导航点：geo为"经度|纬度"，appName和installed在本地填写
 */
public class NaviBean implements Serializable {
    private String city;
    /**
     * Stored exactly as set. Nothing in this class splits it into longitude and latitude or checks
     * its format.
     */
    private String geo;
    private String appName;
    private boolean installed;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
