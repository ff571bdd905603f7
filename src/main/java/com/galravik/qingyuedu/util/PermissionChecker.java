/*
 * Reports whether a runtime permission is missing for the wrapped Activity, treating any result
 * other than PERMISSION_GRANTED as denied.
 */
package com.galravik.qingyuedu.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限是否被拒绝
 */
public class PermissionChecker {

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
