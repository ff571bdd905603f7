/*
 * An eagerly created singleton whose init runs the image configuration setup each time it is
 * called.
 */
package com.galravik.qingyuedu.util;

import android.app.Activity;
import android.content.Context;

import com.galravik.qingyuedu.image.ImageConfig;

/**
 * 应用级的一次性初始化，每个界面创建时调用，重复调用无副作用
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext, Activity activity) {
        ImageConfig.init();
    }
}
