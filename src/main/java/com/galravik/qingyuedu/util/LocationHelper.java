/*
 * Holds one static location client on the application context; starting a new request first stops
 * the previous client.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位：同一时间只有一个定位客户端，stopLocation停止它
 */
public class LocationHelper {

    private static AMapLocationClient client;

    public static void startLocation(Context context, AMapLocationListener listener) {
        stopLocation();
        // Using the application context keeps the static client from holding on to an Activity.
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationListener(listener);
        client.startLocation();
    }

    public static void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }
}
