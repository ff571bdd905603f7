/*
 * Each send method posts to one static main-looper Handler, so onSuccess and onError run on the UI
 * thread in posting order, whichever thread calls them.
 */
package com.galravik.qingyuedu.network;

import android.os.Handler;
import android.os.Looper;

import com.galravik.qingyuedu.util.LogUtil;

/**
 * 网络请求结果回调：AsyncCallBack在OkHttp线程调用send*Message，结果转到主线程交给onSuccess/onError
 */
public abstract class OKHttpCallBack<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T result);

    /**
     * The default only logs. Overrides that call super, as StrategyInformationDetails does, keep
     * that log.
     */
    public void onError(int code, String msg) {
        LogUtil.d("OKHttpCallBack", "code=" + code + " msg=" + msg);
    }

    public void sendSuccessMessage(final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void sendFailMessage(final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onError(code, msg);
            }
        });
    }
}
