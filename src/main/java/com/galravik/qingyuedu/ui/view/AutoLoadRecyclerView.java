/*
 * Pauses the image loader while the list is dragged or flung, as the two flags allow, and resumes
 * it once scrolling stops. setOnPauseListenerParams adds a scroll listener each time it is called;
 * it does not replace an earlier one.
 */
package com.galravik.qingyuedu.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 滑动时按设置暂停图片加载，停下后恢复
 */
public class AutoLoadRecyclerView extends RecyclerView {

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPauseListenerParams(final ImageLoader imageLoader, final boolean pauseOnScroll, final boolean pauseOnFling) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The idle state resumes the loader whatever the flags are, so a pause from either
                // drag or fling is lifted when the list settles.
                if (newState == SCROLL_STATE_IDLE) {
                    imageLoader.resume();
                } else if ((newState == SCROLL_STATE_DRAGGING && pauseOnScroll)
                        || (newState == SCROLL_STATE_SETTLING && pauseOnFling)) {
                    imageLoader.pause();
                }
            }
        });
    }
}
