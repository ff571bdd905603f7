/*
 * A box blur done as two passes over an int pixel array, first along rows and then along columns.
 * Each pass averages up to 2 * radius + 1 neighbours per channel. blur works on a mutable
 * ARGB_8888 copy, unless reuse is set and the source is already mutable. In that case the source
 * itself is changed and returned.
 */
package com.galravik.qingyuedu.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：水平和垂直各做一次半径为radius的均值模糊
 */
public class BitmapBlur {

    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A radius below 1, or an empty bitmap, returns the copy or the source unchanged.
        if (radius < 1 || w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = pass(pixels, w, h, radius, 1, w);
        // The second pass swaps roles: len is the height, step w walks down a column, and each
        // column starts one pixel after the last.
        pixels = pass(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 沿一个方向模糊：每行len个点，点间距step，行间距lineStep */
    private static int[] pass(int[] in, int len, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so edge pixels average fewer neighbours, and
                // n counts how many. Example: radius 2 at i = 0 averages indexes 0 to 2, so n = 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha within 0 to 255 even when the top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
