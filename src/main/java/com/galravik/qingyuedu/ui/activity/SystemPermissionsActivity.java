/*
 * Collects the requested permissions that are not yet granted and asks only for those; if none are
 * missing, it finishes at once without a prompt. The success code 0 equals
 * Activity.RESULT_CANCELED, so callers test for 0 rather than RESULT_OK.
 */
package com.galravik.qingyuedu.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请传入的权限：全部授予时返回0，有被拒绝的返回1
 */
public class SystemPermissionsActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "com.example.permission.extra_permission";
    public static final int RESULT_DENIED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A null or absent array counts as empty, which leads to the immediate 0 result.
        for (String permission : permissions == null ? new String[0] : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            setResult(0);
            finish();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denial is enough: [GRANTED, DENIED] gives 1. An empty grantResults array skips
        // the loop and reports 0.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                setResult(RESULT_DENIED);
                finish();
                return;
            }
        }
        setResult(0);
        finish();
    }
}
