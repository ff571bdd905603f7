/*
 * Shows a progress dialog that cannot be cancelled, so back presses cannot close it; the caller
 * keeps the returned Dialog and must dismiss it.
 */
package com.galravik.qingyuedu.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialogs {

    /** 返回已显示的对话框 */
    public static Dialog showLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中…");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
