/*
 * Shows a full-screen bottom menu over a blurred, downscaled capture of the host window, in one of
 * two layouts: with or without a search item. After updateSize has set the size and offset, showAt
 * picks a layout, binds its items, slides them in one by one and shows the popup. Tapping the
 * middle area or an item plays the staggered exit animation, which schedules dismiss. Item taps
 * also start MineActivity or SearchActivity, or switch MainActivity to column 0. releaseBitmaps
 * recycles the blurred bitmap and drops the screenshot still held in the fields.
 */
package com.galravik.qingyuedu.ui.view.popup;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.MineActivity;
import com.galravik.qingyuedu.ui.activity.SearchActivity;
import com.galravik.qingyuedu.util.BitmapBlur;
import com.galravik.qingyuedu.util.BitmapCache;

/**
 * 底部弹出的更多菜单
 */
public class MoreMenuPopup extends PopupWindow implements OnClickListener {
    // 调试信息
    private String tag = MoreMenuPopup.class.getSimpleName();
    /**
     * Host activity: it is captured for the background and used to inflate layouts, start
     * activities and read display metrics.
     */
    Activity activity;
    // 屏幕尺寸
    private int displayWidth, displayHeight, statusBarTop;
    /**
     * Root of the layout last inflated by showAt. hide and onClick run the exit animation on it,
     * so showAt must have run before either is used.
     */
    private RelativeLayout contentView;
    // 截屏的bitmap和经过模糊后的bitmap
    private Bitmap screenBitmap = null, blurredBitmap = null;
    // item上的各个view
    private TextView mineText, columnText, searchText;
    // 处理滑入滑出动画的handler
    private Handler handler = new Handler();

    public MoreMenuPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets statusBarTop from the visible frame's top and sizes the popup to the full display; it
     * must run before showAt, which uses statusBarTop as the y offset.
     */
    public void updateSize() {
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarTop = rect.top;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        setWidth(displayWidth);
        setHeight(displayHeight);
    }

    /**
     * 对背景进行模糊化处理
     */
    private Bitmap blurBackground() {
        // Same capture as in SharePopup: the decor view's drawing cache is drawn at one tenth
        // scale with filtering (1080 x 1920 becomes 108 x 192), then passed to BitmapBlur.blur
        // with 10. The fields keep both the capture and the result.
        long time = System.currentTimeMillis();
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        screenBitmap = decorView.getDrawingCache();
        blurredBitmap = Bitmap.createBitmap((int) (screenBitmap.getWidth() / 10.0F), (int) (screenBitmap.getHeight() / 10.0F),
                Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredBitmap);
        canvas.scale(1f / 10.0F, 1f / 10.0F);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(screenBitmap, 0f, 0f, paint);
        blurredBitmap = BitmapBlur.blur(blurredBitmap, 10, true);
        Log.i(tag, "blur time is:" + (System.currentTimeMillis() - time));
        return blurredBitmap;
    }


    /**
     * A type of 1 inflates the layout without a search item, and any other value inflates the one
     * with search. Each call inflates a new layout.
     */
    public void showAt(View parent, int type) {
        RelativeLayout v;
        if (type == 1) {
            v = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.include_home_more, null);
        } else {
            v = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.include_home_more_have_seach, null);
        }
        contentView = v;
        setContentView(v);
        RelativeLayout middle;
        // The two layouts use different ids for the same items, which is why onClick lists both
        // sets.
        if (type == 1) {
            middle = (RelativeLayout) v.findViewById(R.id.id_rl_home_more_no_search);
            mineText = (TextView) v.findViewById(R.id.id_tv_home_more_mine_no_search);
            columnText = (TextView) v.findViewById(R.id.id_tv_home_more_column_no_search);
        } else {
            middle = (RelativeLayout) v.findViewById(R.id.id_rl_home_more);
            mineText = (TextView) v.findViewById(R.id.id_tv_home_more_mine);
            columnText = (TextView) v.findViewById(R.id.id_tv_home_more_column);
            searchText = (TextView) v.findViewById(R.id.id_tv_home_more_search);
            // Only the search layout has a search item, so only this branch gives it a listener.
            searchText.setOnClickListener(this);
        }

        mineText.setOnClickListener(this);
        columnText.setOnClickListener(this);

        final RelativeLayout contentLayout = v;

        // A tap on the middle area closes the menu with the exit animation while the popup is
        // showing.
        middle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    animateItemsOut(contentLayout);
                }
            }
        });

        // Started before showAtLocation, but every child's start is posted to the handler, even at
        // a delay of 0, so the slides run after the window is on screen.
        animateItemsIn(v);
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurBackground()));
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(parent, Gravity.BOTTOM, 0, statusBarTop);

        // 缓存一个模糊背景图
        BitmapCache.getInstance().addBitmap("blur", blurBackground());

    }

    /**
     * item入场动画
     *
     * @param container item的容器
     */
    private void animateItemsIn(ViewGroup container) {
        // Child i starts after i x 100 ms: three children start at 0, 100 and 200 ms and finish by
        // 500 ms.
        for (int i = 0; i < container.getChildCount(); i++) {
            final View v = container.getChildAt(i);
            v.setOnClickListener(this);
            v.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                    // Back-ease-out from 600 px below: at fraction 0.8 the offset is about -28 px,
                    // a small overshoot past the resting place before it settles at 0.
                    ValueAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 600f, 0f);
                    anim.setDuration(300);// 动画执行时间
                    OvershootEvaluator eval = new OvershootEvaluator();
                    eval.setTension(150F);
                    anim.setEvaluator(eval);
                    anim.start();
                }
            }, i * 100);
        }
    }

    /**
     * item出场动画
     *
     * @param container item的容器
     */
    private void animateItemsOut(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final View v = container.getChildAt(i);
            v.setOnClickListener(this);
            // Each child rises 1000 px over 300 ms, starting 100 ms after the one before, and
            // becomes invisible when its animation ends.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                    ValueAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 0f, -1000f);
                    anim.setDuration(300);// 动画执行时间
                    OvershootEvaluator eval = new OvershootEvaluator();
                    eval.setTension(150F);
                    anim.setEvaluator(eval);
                    anim.start();
                    anim.addListener(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }
            }, i * 100);

            // Dismiss is scheduled once the loop meets the column item of either layout, delayed
            // by the child count times 100 ms from this call; four children give 400 ms.
            if (v.getId() == R.id.id_tv_home_more_column || v.getId() == R.id.id_tv_home_more_column_no_search) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                }, container.getChildCount() * 100);
            }
        }

    }

    /**
     * 执行一次退出出场动画
     */
    public void hide() {
        // Exit animation only: the dismiss comes from the delay set in animateItemsOut.
        animateItemsOut(contentView);
    }

    @Override
    public void onClick(View v) {
        // Every item starts the exit animation before its action, so the menu slides away while
        // the next screen opens or the column changes.
        switch (v.getId()) {
            case R.id.id_tv_home_more_search:
                animateItemsOut(contentView);
                Intent searchIntent = new Intent();
                searchIntent.setClass(activity, SearchActivity.class);
                activity.startActivity(searchIntent);
                break;
            case R.id.id_tv_home_more_mine:
                animateItemsOut(contentView);
                Intent intent = new Intent();
                intent.setClass(activity, MineActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.id_tv_home_more_column:
                animateItemsOut(contentView);
                // Switches MainActivity to column 0 through its static method; no activity is
                // started.
                MainActivity.gotoAppointColumn(0);
                break;
            case R.id.id_tv_home_more_mine_no_search:
                animateItemsOut(contentView);
                Intent mineIntent = new Intent();
                mineIntent.setClass(activity, MineActivity.class);
                activity.startActivity(mineIntent);
                break;
            case R.id.id_tv_home_more_column_no_search:
                animateItemsOut(contentView);
                MainActivity.gotoAppointColumn(0);
                break;

            default:
                break;
        }
    }

    /**
     * 在页面消失时回收bitmap
     */
    public void releaseBitmaps() {
        // Each branch sets its field to null, so another call does nothing until a new capture.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
        }
        if (screenBitmap != null) {
            // The screenshot is the decor view's own drawing cache: the view recycles it, so that
            // the next capture builds a new one.
            activity.getWindow().getDecorView().destroyDrawingCache();
            screenBitmap = null;
            System.gc();
        }
    }

}
