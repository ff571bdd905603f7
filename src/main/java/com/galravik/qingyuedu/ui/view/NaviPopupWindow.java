/*
 * Shows a full-screen popup with a grid of NaviBean items and hands a tapped item to a
 * NaviClickListener. The caller sizes the window with updateScreenSize, sets the listener with
 * setNaviItemListener and then calls showPopup with the list. showPopup inflates the layout, binds
 * the grid through NaviCityAdapter and runs a staggered slide-in of the root's direct children. An
 * item tap, the cancel button or the root layout's click listener starts animateChildrenOut, which
 * slides the children up one after another and posts dismiss when a direct child carries the id it
 * checks for. A single Handler times both runs.
 */
package com.galravik.qingyuedu.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.NaviCityAdapter;
import com.galravik.qingyuedu.bean.NaviBean;
import com.galravik.qingyuedu.listener.NaviClickListener;
import com.galravik.qingyuedu.ui.activity.WebViewActivity;
import com.galravik.qingyuedu.ui.view.indexable.IndexableListView;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;

import java.util.ArrayList;

public class NaviPopupWindow extends PopupWindow implements View.OnClickListener {

    private String logTag = WebViewActivity.class.getSimpleName();
    private Activity activity;

    private int screenWidth, screenHeight, statusBarHeight;

    //预览图片
    private Bitmap decorBitmap = null;
    private Bitmap blurredBitmap = null;

    /**
     * Built without a looper argument, so all posted slides and the dismiss run on the thread that
     * created the popup.
     */
    private Handler handler = new Handler();
    private RelativeLayout root;

    private Button cancelButton;
    private GridView naviGrid;
    private ImageView iconView;
    private RelativeLayout naviRootLayout;
    private IndexableListView indexableView;

    /**
     * Called from the grid's item listener without a null check, so it must be set before the user
     * can tap an item.
     */
    private NaviClickListener naviItemListener;

    public NaviPopupWindow(Activity activity) {
        this.activity = activity;
    }


    /**
     * Call before showPopup: statusBarHeight is 0 until this runs and becomes the bottom offset in
     * showAtLocation. Width and height become the display's pixel size.
     */
    public void updateScreenSize() {
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is where the visible window area begins, below the status bar.
        statusBarHeight = frame.top;

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        setWidth(screenWidth);
        setHeight(screenHeight);
    }


    public void showPopup(View parent, ArrayList<NaviBean> list) {

        root = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.navi_popupwindow_layout, null);
        setContentView(root);
        naviRootLayout = (RelativeLayout) root.findViewById(R.id.id_rl_navi_root);
        cancelButton = (Button) root.findViewById(R.id.call_cancel_btn);
        naviGrid = (GridView) root.findViewById(R.id.id_gv_navi);
        // The adapter is a local captured by the item listener, which reads tapped items back from
        // it by position; the third argument is passed as 0.
        NaviCityAdapter adapter = new NaviCityAdapter(activity, list, 0);

        naviGrid.setAdapter(adapter);
        // A view keeps one click listener, so this one is replaced a few lines down by the
        // anonymous listener.
        naviRootLayout.setOnClickListener(this);
        // The cancel button's clicks go to onClick below, which starts the exit run for its id.
        cancelButton.setOnClickListener(this);
        naviRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    animateChildrenOut(root);
                }
            }
        });

        naviGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NaviBean naviBean = (NaviBean) adapter.getItem(position);
                // The listener receives 0 and the bean at the tapped position; the exit slides are
                // posted after the callback returns.
                naviItemListener.naviOnClick(0, naviBean);
                animateChildrenOut(root);
            }
        });

        animateChildrenIn(root);

        setOutsideTouchable(true);
        setFocusable(true);
        // Gravity.BOTTOM measures the y offset from the bottom edge, lifting the window by
        // statusBarHeight.
        showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);
    }

    /**
     * 子布局的进场动画
     */
    private void animateChildrenIn(ViewGroup container) {
        // Child i is hidden, then after i*100 ms shown and slid from translationY 600 to 0 over
        // 300 ms, so five children start at 0 through 400 ms and the last settles at 700 ms.
        int delay = 0;
        for (int i = 0; i < container.getChildCount(); i++) {

            final View child = container.getChildAt(i);
            // Makes this the click listener of each direct child, replacing whatever it had.
            child.setOnClickListener(this);

            child.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                    animator.setDuration(300);
                    OvershootEvaluator evaluator = new OvershootEvaluator();
                    evaluator.setTension(150);
                    animator.setEvaluator(evaluator);
                    animator.start();
                }
            }, delay);
            delay += 100;

        }
    }

    private void animateChildrenOut(ViewGroup container) {
        // Same stagger as the entrance: child i slides from 0 to -1000 after i*100 ms and is set
        // INVISIBLE when its animation ends.
        int delay = 0;
        for (int i = 0; i < container.getChildCount(); i++) {

            final View child = container.getChildAt(i);
            child.setOnClickListener(this);

            handler.postDelayed(new Runnable() {
                public void run() {
                    child.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0, -1000);
                    animator.setDuration(300);
                    OvershootEvaluator evaluator = new OvershootEvaluator();
                    evaluator.setTension(150);
                    animator.setEvaluator(evaluator);
                    animator.start();
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            child.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }
            }, delay);
            delay += 100;

            // dismiss is posted only when a direct child has this id, at childCount*100 ms, for
            // example 300 ms with three children; without such a child this method does not close
            // the window.
            if(child.getId() == R.id.id_rl_navi_charid){
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, container.getChildCount()*100);
            }
        }
    }

    /**
     * root is set in showPopup, so this must follow it.
     */
    public void dismissAnimated() {
        animateChildrenOut(root);
    }
    @Override
    public void onClick(View v) {
        // Only the cancel button id acts; clicks from other views using this listener do nothing.
        switch (v.getId()) {
            case R.id.call_cancel_btn:
                animateChildrenOut(root);
                break;
        }
    }

    /**
     * Each non-null bitmap is recycled and its field cleared, so a second call skips it, and a
     * collection is requested after each.
     */
    public void recycleBitmaps() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
        }

        if (decorBitmap != null) {
            decorBitmap.recycle();
            decorBitmap = null;
            System.gc();
        }
    }

    public void setNaviItemListener(NaviClickListener naviItemListener) {
        this.naviItemListener = naviItemListener;
    }
}
