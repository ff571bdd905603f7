/*
 * Reads device identifiers (MAC address, SIM serial, device ID, subscriber ID) for callers that
 * must not fail; each getter turns any RuntimeException, including a SecurityException from a
 * missing permission, into an empty string.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 设备标识，取不到（如没有权限）时返回空串，不抛异常
 */
public class SystemUtils {

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or missing connection info throws a NullPointerException,
            // which is caught below; a null address from the platform is returned as is.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            return DeviceUtils.getSimSerial(context);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            return DeviceUtils.getImei(context);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSubscriberId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
