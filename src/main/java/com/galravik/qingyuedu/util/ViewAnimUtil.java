/*
 * Plays a pulse on an ImageView by scaling it about its center.
 */
package com.galravik.qingyuedu.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 图标点击时放大再复原的动画
 */
public class ViewAnimUtil {

    public static void playAnimation(ImageView view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        // One reverse repeat plays the 150 ms grow back down to normal size, so the whole pulse
        // lasts 300 ms.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
