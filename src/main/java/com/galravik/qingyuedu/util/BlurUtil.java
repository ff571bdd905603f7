/*
 * Makes a blurred snapshot of an activity's window, and decodes a bitmap from an http or https URL
 * or from a content resolver Uri.
 */
package com.galravik.qingyuedu.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 当前界面的模糊截图，和按Uri读取图片
 */
public class BlurUtil {

    public static Bitmap blur(FragmentActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Drawn at one eighth size so the blur works on fewer pixels; a 1080 by 1920 window gives
        // a 135 by 240 bitmap. The max(1, ...) keeps the sizes valid before layout.
        int w = Math.max(1, decor.getWidth() / 8);
        int h = Math.max(1, decor.getHeight() / 8);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scale maps the full decor view onto the small canvas.
        canvas.scale(w / (float) Math.max(1, decor.getWidth()), h / (float) Math.max(1, decor.getHeight()));
        decor.draw(canvas);
        // Passing reuse as true blurs this fresh bitmap in place, since createBitmap returns a
        // mutable one.
        return BitmapBlur.blur(bitmap, 4, true);
    }

    public static Bitmap getBitmapFromUri(Activity activity, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // Other schemes, such as content or file, go through the content resolver.
        InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : activity.getContentResolver().openInputStream(uri);
        try {
            // decodeStream returns null when the data is not an image; the stream is closed either
            // way.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
