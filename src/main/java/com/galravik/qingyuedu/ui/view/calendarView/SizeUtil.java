/*
 * Scales a text size by the screen width in dp over 360, with the width capped at 480; for
 * example, 12 on a 480-dp-wide screen gives 16.
 */
package com.galravik.qingyuedu.ui.view.calendarView;

import android.content.Context;

/**
 * 日历文字大小：按屏幕宽度相对360dp缩放
 */
class SizeUtil {

    static float scaleSize(Context context, int sp) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return sp * Math.min(dm.widthPixels / dm.density, 480f) / 360f;
    }
}
