/* Stand-in for the AMap SDK (device location, map renderer and route service), which cannot be had here. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers one fix per start on the main thread, read from the system property
 * qingyuedu.location ("lat,lng,city"); unset, the fix fails.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(currentFix());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    static AMapLocation currentFix() {
        String setting = System.getProperty("qingyuedu.location");
        if (setting == null || setting.split(",").length < 3) {
            return new AMapLocation(0, 0, "", 12);
        }
        String[] parts = setting.split(",");
        return new AMapLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts[2].trim(), 0);
    }
}
