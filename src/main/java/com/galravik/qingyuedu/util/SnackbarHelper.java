/*
 * Shows short messages as Snackbars with white text on a translucent black background, either at
 * the default bottom position or moved to the top. The private helpers reach into the Snackbar's
 * own view to restyle it before show is called.
 */
package com.galravik.qingyuedu.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galravik.qingyuedu.R;

/**
 * 提醒 工具类.
 */
public class SnackbarHelper {

    /**
     * 弹出 Snackbar 提醒:背景深色, 文字白色, 从底部滑动出现.
     */
    public static void showSnackbar(View parentLayout, String message) {
        // Short duration here; the top variant uses LENGTH_LONG. Styling is applied before
        // snackbar.show().
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_SHORT);
        applyWhiteText(snackbar);
        applyDarkBackground(snackbar);
        snackbar.show();
    }

    /**
     * 弹出 Snackbar 提醒:背景深色, 文字白色, 从顶部滑动出现.
     */
    public static void showTopSnackbar(View parentLayout, String message) {
        // This variant uses the long duration, and placeAtTop runs before show so that the bar is
        // laid out at the top.
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        applyWhiteText(snackbar);
        applyDarkBackground(snackbar);
        placeAtTop(snackbar);
        snackbar.show();
    }

    private static void placeAtTop(Snackbar snackbar) {
        View view = snackbar.getView();
        // The cast requires the Snackbar view's layout parameters to be FrameLayout.LayoutParams;
        // with another parent type it throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.TOP;
        view.setLayoutParams(params);
    }

    private static void applyWhiteText(Snackbar snackbar) {
        // snackbar_text is the support library's id for the message TextView inside the Snackbar
        // view.
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.parseColor("#ffffff"));
    }

    @SuppressWarnings("unused")
    private static void setTextColorValue(Snackbar snackbar, int textColor) {
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(textColor);
    }

    private static void applyDarkBackground(Snackbar snackbar) {
        // The color is ARGB: alpha 0xcc over black, so the background stays slightly see-through.
        snackbar.getView().setBackgroundColor(Color.parseColor("#cc000000"));
    }

    @SuppressWarnings("unused")
    private static void setBackgroundColorValue(Snackbar snackbar, int textColor) {
        snackbar.getView().setBackgroundColor(textColor);
    }
}
