/*
 * A GridView that measures itself tall enough for all its rows, so its height follows its content
 * instead of scrolling.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/***
 * 不带滚动条的gridview，高度随内容展开
 * 
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置不滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the largest int is shifted right by
        // two to fit the size field; AT_MOST with that size lets the grid take its full content
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
