/*
 * Sets up the shared Universal Image Loader with memory and disk caching and RGB_565 bitmaps, and
 * builds display options for callers. init must run before any image loads. Each option builder
 * returns a new DisplayImageOptions on every call, and displayImage on the INSTANCE singleton only
 * forwards to the shared loader.
 */
package com.galravik.qingyuedu.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galravik.qingyuedu.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader的初始化和显示选项
 */
public class ImageConfig {

    /**
     * This is the same object as ImageLoader.getInstance(), so code that calls the loader
     * directly, such as ImageDetailFragment, also uses the configuration set in init.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    private static final ImageConfig INSTANCE = new ImageConfig();

    /** 只初始化一次 */
    public static synchronized void init() {
        // The isInited check makes repeat calls do nothing, and synchronized stops two threads
        // from both passing the check.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                    .defaultDisplayImageOptions(displayOptions()).build());
        }
    }

    public static ImageConfig getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(url, imageView, options);
    }

    public static DisplayImageOptions displayOptions() {
        // RGB_565 stores 2 bytes per pixel and no alpha, so a 1000×1000 bitmap takes about 2 MB
        // instead of the 4 MB it would take with ARGB_8888.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** 加载中、地址为空和加载失败时分别显示的图片 */
    public static DisplayImageOptions getDisplayOptions(int loading, int empty, int fail) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loading).showImageForEmptyUri(empty)
                .showImageOnFail(fail).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** 圆角半径为radius像素 */
    public static DisplayImageOptions getDisplayOptions(int radius) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius)).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
