/*
 * A list that calls back when scrolling stops with its last row on screen. init adds a text footer
 * once and registers the view as its own scroll listener. setLoadingText does nothing until init
 * has created the footer. The footer is part of getCount, so reaching the bottom means the footer
 * row is visible.
 */
package com.galravik.qingyuedu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravik.qingyuedu.util.DensityUtil;

/**
 * 带底部加载提示的列表，滑到底部时回调加载更多
 */
public class MyPullUpListView extends ListView implements AbsListView.OnScrollListener {

    private TextView footer;
    private PullUpCallBack callBack;

    public MyPullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 加上底部提示并开始监听滑动 */
    public void init() {
        // This guard keeps a repeated init from adding a second footer.
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = DensityUtil.dip2px(getContext(), 12);
            footer.setPadding(pad, pad, pad, pad);
            // Null data and false isSelectable keep the footer from being clicked or selected.
            addFooterView(footer, null, false);
        }
        setOnScrollListener(this);
    }

    public void setLoadingText(int resId) {
        if (footer != null) {
            footer.setText(resId);
        }
    }

    public void setMyPullUpListViewCallBack(PullUpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when the state becomes idle, so one fling to the bottom gives a single
        // callback rather than one per scroll frame. A list with no rows never triggers it.
        if (scrollState == SCROLL_STATE_IDLE && callBack != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            callBack.scrollBottomState();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface PullUpCallBack {
        void scrollBottomState();
    }
}
