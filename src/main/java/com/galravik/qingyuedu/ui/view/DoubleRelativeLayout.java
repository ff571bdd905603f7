/*
 * Tells single taps from double taps on a layout. The first performClick sets waiting and posts
 * the single runnable after the system double-tap timeout. A second click inside that window
 * cancels the runnable and fires the double listener. If no second click comes, the runnable
 * clears waiting and fires the single listener.
 */
package com.galravik.qingyuedu.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 区分单击和双击：第二次点击在双击间隔内到来时算双击，否则间隔过后算单击
 */
public class DoubleRelativeLayout extends RelativeLayout {

    private OnSingleClickListener singleListener;
    private OnDoubleClickListener doubleListener;
    /**
     * True from a first click until either the second click or the delayed single callback.
     */
    private boolean waiting;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable single = new Runnable() {
        @Override
        public void run() {
            waiting = false;
            if (singleListener != null) {
                singleListener.onSingleClick(DoubleRelativeLayout.this);
            }
        }
    };

    public DoubleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        singleListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleListener = listener;
    }

    @Override
    public boolean performClick() {
        // The ordinary click listener still runs on every click, before the single or double
        // decision is made.
        boolean handled = super.performClick();
        if (waiting) {
            waiting = false;
            // Removing the pending runnable keeps the single listener from firing as well, so a
            // double tap reports only onDoubleClick.
            handler.removeCallbacks(single);
            if (doubleListener != null) {
                doubleListener.onDoubleClick(this);
            }
        } else {
            waiting = true;
            handler.postDelayed(single, ViewConfiguration.getDoubleTapTimeout());
        }
        return handled;
    }

    public interface OnSingleClickListener {
        void onSingleClick(View v);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }
}
