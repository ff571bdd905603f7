/*
 * Sets a drawable resource on the given ImageView directly, on the calling thread.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 把图片资源放进ImageView
 */
public class ImageLoadUtil {

    public static void loadImage(Context context, ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
