/*
 * Pull-to-refresh header whose text follows the frame's UI callbacks. Reset and prepare show the
 * pull hint, and begin and complete show the running and done messages. While the finger is down
 * in the prepare state, position changes switch between the pull and release hints. The switch
 * depends on whether the offset has passed the refresh threshold.
 */
package com.galravik.qingyuedu.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.galravik.qingyuedu.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新的头部，随状态显示提示文字
 */
public class RefreshHeader extends TextView implements PtrUIHandler {

    public RefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 16);
        setPadding(pad, pad, pad, pad);
        setText("下拉刷新");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText("正在刷新…");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Outside a touch, or once refreshing has started, the text is left to the begin and
        // complete callbacks.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            setText(indicator.isOverOffsetToRefresh() ? "松开刷新" : "下拉刷新");
        }
    }
}
