/*
 * Converts between dp, sp, design pixels and screen pixels using the display metrics, and hides or
 * shows the soft keyboard.
 */
package com.galravik.qingyuedu.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸换算、屏幕尺寸和软键盘
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest whole pixel: 10dp
        // at density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** 按1080像素宽的设计稿换算成当前屏幕的像素 */
    public static int toPx(Context context, int designPx) {
        // The product is an int before it is divided by 1080f: a 540px design value on a
        // 720px-wide screen gives 388800 / 1080 = 360.
        return Math.round(designPx * getScreenWidth(context) / 1080f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 隐藏软键盘；传入的不是Activity时没有窗口可用，什么也不做 */
    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            // With no focused view there is no window token to pass, so nothing is hidden.
            if (focus != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static void showSoftInput(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
