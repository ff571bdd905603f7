/*
 * Shows a full-screen category chooser for an OutdoorFragment: a grid of ColumnBean entries over a
 * blurred snapshot of the activity, where a tapped entry's column id goes to the fragment's
 * setClassify. The fragment supplies the activity at construction; updateScreenSize sizes the
 * window. showPopup inflates the layout, binds the grid through ColumnAdapter, sets the blurred
 * background, shows the window and stores a second blurred capture in BitmapCache. Entry,
 * close-button and overlay clicks all lead to animateChildrenOut, which slides the root's direct
 * children away in turn and posts dismiss when the close button is among them. One Handler times
 * the staggered slides, and recycleBitmaps releases the bitmaps the captures leave in the fields.
 */
package com.galravik.qingyuedu.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.adapter.ColumnAdapter;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.OutdoorType;
import com.galravik.qingyuedu.presenter.OutdoorPresenter;
import com.galravik.qingyuedu.ui.column.OutdoorFragment;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.util.BitmapBlur;
import com.galravik.qingyuedu.util.BitmapCache;

import java.util.ArrayList;

public class OutdoorClassifyPopupWindow extends PopupWindow implements View.OnClickListener {

    private int selectedType;
    private String logTag = OutdoorClassifyPopupWindow.class.getSimpleName();
    private Activity activity;

    private int screenWidth, screenHeight, statusBarHeight;

    //预览图片
    private Bitmap decorBitmap = null;
    private Bitmap blurredBitmap = null;

    /**
     * Bound to the creating thread's looper, as no looper is passed; every staggered slide and the
     * dismiss are posted here.
     */
    private Handler handler = new Handler();
    private RelativeLayout rootLayout;
    private GridView classifyGrid;
    private ImageView closeButton;
    private RelativeLayout overlayLayout;

    private RelativeLayout gameItem;
    private RelativeLayout stepItem;
    private RelativeLayout rideItem;
    private RelativeLayout ascendItem;
    private RelativeLayout otherItem;

    private TextView gameBadge;
    private TextView stepBadge;
    private TextView rideBadge;
    private TextView ascendBadge;
    private ImageView otherIcon;

    private TextView gameLabel;
    private TextView stepLabel;
    private TextView rideLabel;
    private TextView ascendLabel;
    private TextView otherLabel;

    /**
     * Receives the chosen column id; its activity also provides the window, resources and layout
     * inflater.
     */
    private OutdoorFragment parentFragment;
    private OutdoorPresenter actionListener;

    /**
     * getActivity returns null for a fragment not attached to an activity, and every later method
     * uses the activity field, so the fragment must be attached when this popup is built.
     */
    public OutdoorClassifyPopupWindow(OutdoorFragment parantFragment, OutdoorPresenter actionListener2) {
        this.parentFragment = parantFragment;
        this.activity = parantFragment.getActivity();
        this.actionListener = actionListener2;
    }


    /**
     * Call before showPopup: statusBarHeight stays 0 until this runs, and the window takes the
     * display's full pixel width and height.
     */
    public void updateScreenSize() {
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame starts below the status bar, so its top equals the bar's height.
        statusBarHeight = frame.top;

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        setWidth(screenWidth);
        setHeight(screenHeight);
    }

    /**
     * Returns the blurred copy and also leaves both bitmap fields pointing at this capture's
     * bitmaps, replacing any earlier ones.
     */
    private Bitmap captureBlurredBackground() {
        // 获取当前Activity的截屏
        long start = System.currentTimeMillis();
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        decorBitmap = decorView.getDrawingCache();

        // 虚化背景
        blurredBitmap =
                Bitmap.createBitmap((int) (decorBitmap.getWidth() / 10f),
                        (int) (decorBitmap.getHeight() / 10f), Bitmap.Config.ARGB_8888);
        // The target bitmap is a tenth of the snapshot per side, 1080x1920 giving 108x192, and the
        // 1/10 canvas scale makes the full-size draw at 0,0 cover it exactly; filtering smooths
        // the shrink.
        Canvas canvas = new Canvas(blurredBitmap);
        canvas.scale(1f / 10f, 1f / 10f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(decorBitmap, 0, 0, paint);
        // The shrunken copy goes to BitmapBlur.blur with 10 and true; its return value becomes
        // blurredBitmap.
        blurredBitmap = BitmapBlur.blur(blurredBitmap, (int) 10, true);
        Log.i(logTag, "blur time is:" + (System.currentTimeMillis() - start));
        return blurredBitmap;
    }

/**
 * Builds, but does not start, a set of two vertical translations: one from 'from' to 'to' over 300
 * ms and one from -10 to 2 starting at 250 ms for 100 ms, so the set runs 350 ms.
 * AnimationSet(true) makes both share the set's interpolator.
 */
private Animation createSlideAnimation(View target, int from, int to) {
    AnimationSet animationSet = new AnimationSet(true);

    final TranslateAnimation slideDown = new TranslateAnimation(0, 0, from, to);
    slideDown.setDuration(300);

    // From 250 to 350 ms this shift is composed with the main move, so at the final frame the view
    // sits 2 pixels past 'to' in y.
    TranslateAnimation translateAnim = new TranslateAnimation(0, 0, -10, 2);
    translateAnim.setDuration(100);
    translateAnim.setStartOffset(250);

    animationSet.addAnimation(translateAnim);
    animationSet.addAnimation(slideDown);

    animationSet.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {

        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

    return animationSet;
}

    /**
     * Inflates a fresh layout on every call, so views from an earlier show are dropped and all
     * view fields are rebound.
     */
    public void showPopup(View parent, int selectedPosition, ArrayList<ColumnBean> datas) {
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.outdoor_classify_layout, null);
        setContentView(rootLayout);

        overlayLayout = (RelativeLayout) rootLayout.findViewById(R.id.id_rl_outdoor_classify);
        closeButton = (ImageView) rootLayout.findViewById(R.id.id_iv_classify_colse);
        classifyGrid = (GridView) rootLayout.findViewById(R.id.id_gv_screen);

        // The adapter is a local captured by the item listener, which reads the tapped ColumnBean
        // back from it by position.
        ColumnAdapter outdoorAdapter = new ColumnAdapter(activity, datas);
        classifyGrid.setAdapter(outdoorAdapter);

        // A view keeps only its last click listener, so this one is replaced by the anonymous
        // listener below.
        overlayLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    animateChildrenOut(rootLayout);
                }
            }
        });

        classifyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColumnBean type = (ColumnBean) outdoorAdapter.getItem(position);
                // The exit slides are only posted here, so setClassify runs in the same call and
                // the fragment gets the id while the slides are still pending.
                animateChildrenOut(rootLayout);

                ((OutdoorFragment) parentFragment).setClassify(type.getColumnId());

            }
        });

        // Children are hidden now and shown by posted runnables, which run after showAtLocation
        // below, once this call returns to the looper.
        animateChildrenIn(rootLayout);

        // 虚化背景
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                captureBlurredBackground()));
        // Outside touches and focus let the window take key and touch events while it is shown.
        setOutsideTouchable(true);
        setFocusable(true);
        // With Gravity.BOTTOM the y offset counts up from the bottom edge, lifting the window by
        // statusBarHeight.
        showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);

        // A second capture is stored in BitmapCache under the key "blur"; it also overwrites both
        // bitmap fields, so they no longer match the bitmap in the background drawable.
        BitmapCache.getInstance().addBitmap("blur",  captureBlurredBackground());
    }

    /**
     * Sets the look of the five fixed outdoor items from which type ids appear in categories: a
     * present type gets a clickable item, its colored badge and a dark label, an absent one an
     * unclickable item, a gray badge and a light label. An empty list disables all five, repeated
     * ids change nothing, and ids outside the five types are ignored. The item, badge and label
     * fields must already refer to views, as this method does not look them up.
     */
    private void  updateCategoryStates(ArrayList<ColumnBean> categories) {
        boolean hasGame = false;
        boolean hasStep = false;
        boolean hasRide = false;
        boolean hasAscend = false;
        boolean hasOther = false;
        // The checks are separate ifs rather than else-if, so each id is tested against all five
        // types.
        for (ColumnBean columnBean : categories) {
            int id = columnBean.getColumnId();
            if(id == OutdoorType.TYPE_OUTDOOR_GAME){
                hasGame = true;
            }

            if(id == OutdoorType.TYPE_OUTDOOR_STEP){
                hasStep = true;
            }
            if(id == OutdoorType.TYPE_OUTDOOR_RIDE){
                hasRide = true;
            }

            if(id == OutdoorType.TYPE_OUTDOOR_ASCEND){
                hasAscend = true;
            }
            if(id == OutdoorType.TYPE_OUTDOOR_OTHER){
                hasOther = true;
            }
        }

        // The five blocks below share one pattern; only the badge drawable in the enabled case
        // differs per type.
        if(hasGame){
            gameItem.setClickable(true);
            gameBadge.setBackgroundResource(R.drawable.bg_round_outdoor_yellow_game9px);
            gameLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_black_333333));
        } else {
            gameItem.setClickable(false);
            gameBadge.setBackgroundResource(R.drawable.bg_round_outdoor_gray_9px);
            gameLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_gray_cccccc));
        }

        if(hasStep){
            stepItem.setClickable(true);
            stepBadge.setBackgroundResource(R.drawable.bg_round_outdoor_green_step9px);
            stepLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_black_333333));
        } else {
            stepItem.setClickable(false);
            stepBadge.setBackgroundResource(R.drawable.bg_round_outdoor_gray_9px);
            stepLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_gray_cccccc));
        }

        if(hasRide){
            rideItem.setClickable(true);
            rideBadge.setBackgroundResource(R.drawable.bg_round_outdoor_purple_ride9px);
            rideLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_black_333333));
        } else {
            rideItem.setClickable(false);
            rideBadge.setBackgroundResource(R.drawable.bg_round_outdoor_gray_9px);
            rideLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_gray_cccccc));
        }

        if(hasAscend){
            ascendItem.setClickable(true);
            ascendBadge.setBackgroundResource(R.drawable.bg_round_outdoor_blue_ascend9px);
            ascendLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_black_333333));
        } else {
            ascendItem.setClickable(false);
            ascendBadge.setBackgroundResource(R.drawable.bg_round_outdoor_gray_9px);
            ascendLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_gray_cccccc));
        }

        // The other item switches an ImageView icon instead of a text badge, in the same way.
        if(hasOther){
            otherItem.setClickable(true);
            otherIcon.setBackgroundResource(R.drawable.bg_round_outdoor_gray_more9px);
            otherLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_black_333333));
        } else {
            otherItem.setClickable(false);
            otherIcon.setBackgroundResource(R.drawable.bg_round_outdoor_gray_9px);
            otherLabel.setTextColor(ContextCompat.getColor(activity, R.color.color_gray_cccccc));
        }
    }

    /**
     * 子布局的进场动画
     */
    private void animateChildrenIn(ViewGroup container) {
        // Child i is hidden, then after i*100 ms shown and slid from translationY 600 to 0 in 300
        // ms; with six children the last starts at 500 ms and settles at 800 ms.
        int delay = 0;
        for (int i = 0; i < container.getChildCount(); i++) {

            final View child = container.getChildAt(i);
            // Assigning this listener replaces any click listener the direct child had before.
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
        // Child i starts sliding from 0 to -1000 after i*100 ms, so children leave in layout
        // order.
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
                            // Only visibility is reset here; translationY stays at -1000.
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

            // dismiss is posted only when the close button is a direct child, at childCount*100
            // ms: with four children the slides start at 0 to 300 ms and dismiss runs at 400 ms.
            // Without it the window stays open.
            if(child.getId() == R.id.id_iv_classify_colse){
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, container.getChildCount() * 100);
            }
        }
    }

    /**
     * rootLayout is set in showPopup, so this must come after it.
     */
    public void dismissAnimated() {
        animateChildrenOut(rootLayout);
    }

    public int getSelectedType() {
        return selectedType;
    }

    @Override
    public void onClick(View v) {
        // Only the close button's id acts; other direct children given this listener by the slide
        // methods ignore clicks.
        switch (v.getId()) {
            case R.id.id_iv_classify_colse:
                animateChildrenOut(rootLayout);
                break;
        }
    }

    /**
     * Both fields are null-checked and cleared, so calling this before any capture or a second
     * time does nothing more.
     */
    public void recycleBitmaps() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
            // System.gc only requests a collection; it does not wait for one.
            System.gc();
        }

        if (decorBitmap != null) {
            // The snapshot is the decor view's own drawing cache: the view recycles it, so that
            // the next capture builds a new one.
            activity.getWindow().getDecorView().destroyDrawingCache();
            decorBitmap = null;
            System.gc();
        }
    }


}
