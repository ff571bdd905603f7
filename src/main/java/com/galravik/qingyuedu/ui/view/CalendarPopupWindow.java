/*
 * Shows a full-screen popup holding a calendar over a blurred snapshot of the activity, and
 * reports a tapped day as a yyyy-MM-dd string. A caller sets the size with updateScreenSize, the
 * marked data with setDataMap and the callback with setOnDateSelectListener, then calls showPopup.
 * showPopup inflates the layout, wires the calendar and starts a staggered slide-in of the root's
 * direct children. A tapped day and the content area's click listener both run animateChildrenOut,
 * which slides each child away in turn and posts dismiss when a direct child carries the content
 * id. One Handler times both sequences, and root, set by showPopup, is the view every later exit
 * call animates.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.ui.view.calendarView.CalendarView;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.util.BitmapBlur;
import com.galravik.qingyuedu.util.BitmapCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Tag for the blur timing line logged in captureBlurredBackground.
     */
    private String logTag = MoreMenuPopup.class.getSimpleName();
    Activity activity;

    private int screenWidth, screenHeight, statusBarHeight;

    //预览图片
    private Bitmap decorBitmap = null;
    /**
     * Each capture overwrites this field and the snapshot field above it, so after showPopup both
     * refer to the second capture, the one handed to BitmapCache.
     */
    private Bitmap blurredBitmap = null;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * popup; every slide step and the dismiss run there.
     */
    private Handler handler = new Handler();
    private RelativeLayout root;
    private Map<String, String> dataMap;//需要显示的日历活动集合

    private TextView cancelText, footerText, headerText;

    /**
     * Only stores the activity: the window has no size until updateScreenSize and no content until
     * showPopup.
     */
    public CalendarPopupWindow(Activity activity) {
        this.activity = activity;
    }


    /**
     * Must run before showPopup, since statusBarHeight stays 0 until then; the popup's width and
     * height become the display's pixel size, for example 1080 by 1920.
     */
    public void updateScreenSize() {
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible window frame is the height taken by the status bar.
        statusBarHeight = frame.top;

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        setWidth(screenWidth);
        setHeight(screenHeight);
    }

    private Bitmap captureBlurredBackground() {
        // 获取当前Activity的截屏
        long start = System.currentTimeMillis();
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        // getDrawingCache hands back the decor view's own cached bitmap, not a bitmap this popup
        // owns.
        decorBitmap = decorView.getDrawingCache();

        // 虚化背景
        blurredBitmap =
                Bitmap.createBitmap((int) (decorBitmap.getWidth() / 10f),
                        (int) (decorBitmap.getHeight() / 10f), Bitmap.Config.ARGB_8888);
        // The target is a tenth of the snapshot on each side, so 1080x1920 becomes 108x192, and
        // scaling the canvas by 1/10 makes the full-size draw at 0,0 fill it exactly; bitmap
        // filtering smooths the reduction.
        Canvas canvas = new Canvas(blurredBitmap);
        canvas.scale(1f / 10f, 1f / 10f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(decorBitmap, 0, 0, paint);
        // The reduced copy goes to BitmapBlur.blur with 10 and true, and whatever it returns
        // replaces blurredBitmap.
        blurredBitmap = BitmapBlur.blur(blurredBitmap, (int) 10, true);
        Log.i(logTag, "blur time is:" + (System.currentTimeMillis() - start));
        return blurredBitmap;
    }


    /**
     * The map is read only when showPopup runs, so set it first; a later call does not reach a
     * calendar already shown.
     */
    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public void showPopup(View parent) {
        root = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_calendar_layout, null);
        setContentView(root);
        final RelativeLayout content = (RelativeLayout) root.findViewById(R.id.id_rl_popupwindow_calendar);
        CalendarView calendarView = (CalendarView) root.findViewById(R.id.id_popupwindow_calendar);
        List<Date> dates = new ArrayList<Date>();
        dates.add(new Date());
        // The calendar gets the data map as it stands now and a mark list holding only the current
        // moment.
        calendarView.setcurrentActivityMap(dataMap);
        calendarView.setMarkDates(dates);

        calendarView.setOnCalendarViewListener(new CalendarView.OnCalendarViewListener() {
            @Override
            public void onDateClick(CalendarView view, Date date) {
                // Four-digit year, then two-digit month and day, so the fifth day of the third
                // month ends in -03-05; the default time zone applies.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String time = simpleDateFormat.format(date);
                // The listener is called without a null check, so setOnDateSelectListener must
                // come before any day can be tapped.
                dateSelectListener.onDateSelected(time);
                dismissAnimated();
            }
        });

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives once the window is no longer showing starts nothing.
                if(isShowing()){
                    animateChildrenOut(root);
                }
            }
        });

        // The first child is posted with no delay, so its slide runs on a later turn of the
        // looper, after showAtLocation below.
        animateChildrenIn(root);

        // 虚化背景
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
                captureBlurredBackground()));
        setOutsideTouchable(true);
        setFocusable(true);
        // With Gravity.BOTTOM the y offset counts up from the bottom edge, so statusBarHeight
        // lifts the window by that amount.
        showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);

        // A second capture is stored in BitmapCache under the key "blur"; it also overwrites both
        // bitmap fields, so they no longer match the bitmap in the background drawable.
        BitmapCache.getInstance().addBitmap("blur",  captureBlurredBackground());
    }

    /**
     * 子布局的进场动画
     */
    private void animateChildrenIn(ViewGroup container) {
        // Child i appears after i*100 ms and slides from translationY 600 to 0 in 300 ms; with
        // four children the last starts at 300 ms and settles at 600 ms. Each starts INVISIBLE, so
        // none is seen at rest before its turn.
        int delay = 0;
        for (int i = 0; i < container.getChildCount(); i++) {

            final View child = container.getChildAt(i);
            // Assigning this listener replaces any click listener the direct child already had.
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

    /**
     * Child i slides from 0 to -1000 after i*100 ms and turns INVISIBLE when its 300 ms run ends.
     */
    private void animateChildrenOut(ViewGroup container) {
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

            // dismiss is posted only for a direct child with the content id, at childCount*100 ms:
            // with three children the slides start at 0, 100 and 200 ms and dismiss runs at 300
            // ms. With no such child the window stays open.
            if(child.getId() == R.id.id_rl_popupwindow_content){
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, container.getChildCount()*100);
            }
        }
    }

    /**
     * Requires showPopup first, since root is only set there.
     */
    public void dismissAnimated() {
        animateChildrenOut(root);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 日期选择回调
     */
    public interface OnDateSelectListener{
        void onDateSelected(String date);
    }

    private OnDateSelectListener dateSelectListener;

    /**
     * Must be set before a day is tapped; see onDateClick.
     */
    public void setOnDateSelectListener(OnDateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }
}
