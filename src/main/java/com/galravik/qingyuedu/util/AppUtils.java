/*
 * Static helpers for the app's version name, version comparison, checking whether a package is
 * installed, and choosing a cache directory.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 应用版本、已安装应用和缓存目录
 */
public class AppUtils {

    public static String getVersionNameOrDefault(Context context) {
        String name = DeviceUtils.getAppVersionName(context);
        // Falls back to "1.0" when no version name is returned.
        return name == null ? "1.0" : name;
    }

    /** 按点分的数字逐段比较：a比b新返回1，旧返回-1，相同返回0 */
    public static int compareVersion(String a, String b) {
        // Example: for "1.2" against "1.10", the first segments are equal and 2 < 10, so the
        // result is -1. For "1.0" against "1", the missing segment counts as 0 and the result is
        // 0. A non-numeric segment throws NumberFormatException.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 下载文件的保存目录：有外部缓存目录时用它，否则用内部缓存目录 */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache directory can be null, for example when shared storage is
        // unavailable.
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
