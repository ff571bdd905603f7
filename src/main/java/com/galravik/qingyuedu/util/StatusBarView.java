/*
 * A plain View that can only be built from code, since it has no AttributeSet constructor.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;
import android.view.View;

/**
 * 占住状态栏高度的色块
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }
}
