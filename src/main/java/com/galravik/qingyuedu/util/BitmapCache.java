/*
 * A process-wide singleton map from string keys to bitmaps, with plain get and put. Entries are
 * never removed. Putting an existing key replaces the old bitmap, and a missing key returns null.
 */
package com.galravik.qingyuedu.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 内存中的图片缓存，如弹窗保存的模糊背景"blur"
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public void addBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }
}
