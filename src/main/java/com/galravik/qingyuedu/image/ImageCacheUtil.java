/*
 * Clears the image loader's memory and disk caches and measures the disk cache by walking its
 * directory. Both methods go through ImageLoader.getInstance(), which must already be initialised,
 * as ImageConfig.init does.
 */
package com.galravik.qingyuedu.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 图片缓存的大小和清除
 */
public class ImageCacheUtil {

    public static boolean clearCache(Context context) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        return true;
    }

    /** 磁盘缓存的字节数 */
    public static long getCacheSize(Context context) {
        return size(ImageLoader.getInstance().getDiskCache().getDirectory());
    }

    /**
     * A missing file counts as 0, a file counts as its length, and a directory counts as the sum
     * of its children. For example, files of 100 and 250 bytes plus a subfolder holding 50 bytes
     * give 400. A null result from listFiles counts as 0.
     */
    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }
}
