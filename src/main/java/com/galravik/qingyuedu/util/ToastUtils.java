/*
 * Shows toasts with an optional title and maps a null message to an empty string, so makeText
 * never receives null.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具，isLong为true时长时间显示
 */
public class ToastUtils {

    public static void showToast(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg == null ? "" : msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showTitledToast(Context context, String title, String msg, boolean isLong) {
        // The title sits on its own line above the message.
        showToast(context, title + "\n" + (msg == null ? "" : msg), isLong);
    }
}
