/*
 * Displays a month calendar with a title header, a weekday row and a ViewFlipper holding three
 * month grids (current, next, previous). The user moves between months by swiping or with the
 * header arrows. Each move first starts a slide animation and shifts currentCalendar by one month
 * through displayMonth and displayYear. It then posts the new month to the server to fetch per-day
 * activity names into activityMap. When an animation ends, refreshGrids rebuilds all three grids
 * around currentCalendar. Taps on the shown grid are resolved to a Date from the cell's tags,
 * pushed to all three adapters as the selection, and reported to the OnCalendarViewListener.
 */
package com.galravik.qingyuedu.ui.view.calendarView;

import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.AppConstants;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.StringDateResult;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.util.ToastUtils;
import com.galravik.qingyuedu.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarView extends LinearLayout implements GestureDetector.OnGestureListener,
        View.OnTouchListener, Animation.AnimationListener {

    /**
     * Header row height in dp, converted to pixels by DensityUtil.dip2px in initHeader.
     */
    private static final int HEADER_HEIGHT_DP = 50;//表头高度

    /**
     * All three month grids are given this same id by refreshGrids.
     */
    private static final int GRID_VIEW_ID = 0x00000037;

    /**
     * Minimum horizontal travel in pixels between the fling's start and end events for onFling to
     * change month.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;

    /**
     * A fling whose vertical travel exceeds this many pixels is ignored, so mostly vertical
     * gestures never change month.
     */
    private static final int SWIPE_MAX_VERTICAL = 250;

    /**
     * Minimum horizontal fling speed, in pixels per second as reported by GestureDetector.
     */
    private static final int SWIPE_MIN_VELOCITY = 200;

    /**
     * onSingleTapUp looks up a tapped cell by id = grid position + this offset, so it only finds
     * cells whose id was set with the same offset.
     */
    private static final int TAG_KEY_BASE = 0xFF0000;

    private GestureDetector gestureDetector = null;

    boolean pendingFlag = false;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 上个月的grid
     */
    private GridView prevGrid;
    /**
     * 当前月的grid
     */
    private GridView currentGrid;
    /**
     * 下个月的grid
     */
    private GridView nextGrid;
    /**
     * header部分的 标题，如：2014年12月
     */
    private TextView titleView;
    /**
     * 整个日历view的主界面
     */
    private LinearLayout contentLayout;
    /**
     * 日期滑动切换的ViewFlipper
     */
    private ViewFlipper viewFlipper;

    /**
     * ViewFlipper布局规则中的锚点id
     */
    private static final int ROW_ANCHOR_ID = 66;

    /**
     * Keys are dates normalized by TimeUtil.normalizeDate, values are that day's activity names
     * joined with leading commas; only currentAdapter receives it, and refreshGrids reapplies it
     * on every rebuild.
     */
    private Map<String, String> activityMap;

    /**
     * 上月的日期adapter
     */
    private CalendarAdapter prevAdapter;
    /**
     * 当前月的日期adapter
     */
    private CalendarAdapter currentAdapter;
    /**
     * 下月的日期adapter
     */
    private CalendarAdapter nextAdapter;

    /*
     *下面定义了各种动画
     */

    private Animation slideInFromRight;

    private Animation slideOutToLeft;

    private Animation slideInFromLeft;

    private Animation slideOutToRight;

    /**
     * 当前显示的月份
     */
    private Calendar currentCalendar = Calendar.getInstance();
    /**
     * 当前点击的日期
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    /**
     * Zero-based month as in Calendar.MONTH, kept alongside displayYear and copied into
     * currentCalendar by advanceMonth and rollBackMonth.
     */
    private int displayMonth = 0;

    private int displayYear = 0;

    /**
     * The same list instance is handed to all three adapters, so setMarkDates refills it in place
     * instead of replacing it.
     */
    private final List<Date> markedDates;

    private Context context;
    private OnCalendarViewListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        markedDates = new ArrayList<>();
        initViews();
    }

    /**
     * Order matters: initCalendar normalizes currentCalendar, and initHeader creates titleView and
     * the flipper is created, before refreshGrids uses all three.
     */
    protected void initViews() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Each slide moves a full screen width in 400 ms; all four animations report to this view,
        // so onAnimationEnd fires for both the in and the out animation of a flip.
        slideInFromRight = new TranslateAnimation(screenWidth, 0, 0, 0);
        slideInFromRight.setDuration(400);
        slideInFromRight.setAnimationListener(this);

        slideOutToLeft = new TranslateAnimation(0, -screenWidth, 0, 0);
        slideOutToLeft.setDuration(400);
        slideOutToLeft.setAnimationListener(this);

        slideInFromLeft = new TranslateAnimation(-screenWidth, 0, 0, 0);
        slideInFromLeft.setDuration(400);
        slideInFromLeft.setAnimationListener(this);

        slideOutToRight = new TranslateAnimation(0, screenWidth, 0, 0);
        slideOutToRight.setDuration(400);
        slideOutToRight.setAnimationListener(this);
        // The grids' touches arrive through onTouch and are turned by this detector into onFling
        // and onSingleTapUp calls.
        gestureDetector = new GestureDetector(context, this);
        initCalendar();

        setOrientation(LinearLayout.HORIZONTAL);
        contentLayout = new LinearLayout(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);

        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        addView(contentLayout);

        initHeader();
        initWeekRow();
        LinearLayout topDivider = new LinearLayout(context);
        topDivider.setBackgroundColor(Color.parseColor("#c5c5c5"));
        LayoutParams topDividerParams = new LayoutParams(
                LayoutParams.FILL_PARENT, 1);
        contentLayout.addView(topDivider, topDividerParams);
        viewFlipper = new ViewFlipper(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ROW_ANCHOR_ID);
        contentLayout.addView(viewFlipper, params);
        // First build of the three grids; it also replaces the placeholder title text with the
        // real month.
        refreshGrids();
        LinearLayout bottomDivider = new LinearLayout(context);
        bottomDivider.setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutParams bottomDividerParams = new LayoutParams(
                LayoutParams.FILL_PARENT, 1);
        contentLayout.addView(bottomDivider, bottomDividerParams);
    }

    /**
     * 初始化日历表头部分
     */
    private void initHeader() {
        RelativeLayout headRow = new RelativeLayout(context);
        headRow.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_ffffff));
        LayoutParams headParams = new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, HEADER_HEIGHT_DP));
        headRow.setLayoutParams(headParams);
        contentLayout.addView(headRow);
        titleView = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_black_000000));
        titleView.setTextSize(18);
        titleView.setFocusableInTouchMode(true);
        // -1 repeats the marquee indefinitely; with single line, MARQUEE ellipsize and focus in
        // touch mode, a title too long for the row scrolls.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setHorizontallyScrolling(true);
        titleView.setText("2014年9月");
        headRow.addView(titleView);
        ImageButton backBtn = new ImageButton(context);
        StateListDrawable backIcon = new StateListDrawable();
        new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(CalendarView.class.getResourceAsStream("image/left_arrow.png")));
        new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(CalendarView.class.getResourceAsStream("image/left_arrow_pre.png")));
        // Unpressed shows the choosable icon and pressed shows the disable icon; the negated
        // attribute matches any state without state_pressed.
        backIcon.addState(new int[]{-android.R.attr.state_pressed}, ContextCompat.getDrawable(context, R.mipmap.icon_previous_choosable));
        backIcon.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, R.mipmap.icon_previous_disable));
        backBtn.setImageDrawable(backIcon);
        backBtn.setBackgroundColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(context, 30), LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        leftParams.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
        backBtn.setLayoutParams(leftParams);

        // The animations are set before showPrevious so the flip uses them; the previous-month
        // grid was added last in refreshGrids, so showPrevious from the current grid at index 0
        // wraps round to it.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(slideInFromLeft);
                viewFlipper.setOutAnimation(slideOutToRight);
                viewFlipper.showPrevious();
                showPreviousMonth();
            }
        });
        headRow.addView(backBtn);

        ImageButton forwordBtn = new ImageButton(context);
        StateListDrawable forwardIcon = new StateListDrawable();
        new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(CalendarView.class.getResourceAsStream("image/right_arrow.png")));
        new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(CalendarView.class.getResourceAsStream("image/right_arrow_pre.png")));
        forwardIcon.addState(new int[]{-android.R.attr.state_pressed}, ContextCompat.getDrawable(context, R.mipmap.icon_next_choosable));
        forwardIcon.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, R.mipmap.icon_next_disable));
        forwordBtn.setImageDrawable(forwardIcon);
        forwordBtn.setBackgroundColor(Color.parseColor("#ffffff"));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(context, 30), LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightParams.setMargins(0, 0, DensityUtil.dip2px(context, 10), 0);
        forwordBtn.setLayoutParams(rightParams);
        // Mirror of the back button: showNext moves from the current grid at index 0 to the
        // next-month grid at index 1.
        forwordBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(slideInFromRight);
                viewFlipper.setOutAnimation(slideOutToLeft);
                viewFlipper.showNext();
                showNextMonth();
            }
        });
        headRow.addView(forwordBtn);
    }

    /**
     * 初始化 日历的 星期标题部分
     */
    private void initWeekRow() {
        GridView weekRow = new GridView(context);
        weekRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        weekRow.setNumColumns(7);
        weekRow.setGravity(Gravity.CENTER_VERTICAL);
        weekRow.setVerticalSpacing(1);
        weekRow.setHorizontalSpacing(1);
        weekRow.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // Cell width in whole pixels; half the division's remainder becomes left padding, e.g.
        // 1080 px gives w = 154, 7 * 154 = 1078 and padding (1080 - 1078) / 2 = 1.
        int w = screenWidth / 7;
        int padding = (screenWidth - 7 * w) / 2;
        weekRow.setPadding(padding, 0, 0, 0);
        weekRow.setAdapter(new WeekHeaderAdapter(context));
        contentLayout.addView(weekRow);
    }

    /**
     * Only stored here; it reaches the current grid at the next refreshGrids or setMarkDates.
     */
    public void setcurrentActivityMap(Map<String, String> markMap) {
        this.activityMap = markMap;
    }

    /**
     * 刷新当前月，上月，下月的日历
     */
    private void refreshGrids() {
        // Three separate copies of currentCalendar, so shifting the previous and next copies by
        // one month leaves currentCalendar untouched.
        Calendar prevMonth = Calendar.getInstance();
        Calendar currentMonth = Calendar.getInstance();
        Calendar nextMonth = Calendar.getInstance();
        prevMonth.setTime(currentCalendar.getTime());
        currentMonth.setTime(currentCalendar.getTime());
        nextMonth.setTime(currentCalendar.getTime());
        // New grid and adapter objects are created on every call, so references held from an
        // earlier refresh no longer match what is shown.
        prevGrid = new MonthGridView(context);

        prevMonth.add(Calendar.MONTH, -1);
        prevAdapter = new CalendarAdapter(context, prevMonth, markedDates);
        prevGrid.setAdapter(prevAdapter);
        prevGrid.setId(GRID_VIEW_ID);
        currentGrid = new MonthGridView(context);
        currentAdapter = new CalendarAdapter(context, currentMonth, markedDates);
        // Activity marks go only to the current month; the previous and next adapters get just
        // markedDates.
        currentAdapter.setMarks(activityMap);
        currentGrid.setAdapter(currentAdapter);
        currentGrid.setId(GRID_VIEW_ID);

        nextGrid = new MonthGridView(context);

        nextMonth.add(Calendar.MONTH, 1);
        nextAdapter = new CalendarAdapter(context, nextMonth, markedDates);
        nextGrid.setAdapter(nextAdapter);
        nextGrid.setId(GRID_VIEW_ID);
        currentGrid.setOnTouchListener(this);
        prevGrid.setOnTouchListener(this);
        nextGrid.setOnTouchListener(this);
        // Children are added in the order current, next, previous so the flipper rests on the
        // current month at index 0, with showNext reaching index 1 and showPrevious wrapping to
        // index 2.
        if (viewFlipper.getChildCount() != 0) viewFlipper.removeAllViews();
        viewFlipper.addView(currentGrid);
        viewFlipper.addView(nextGrid);
        viewFlipper.addView(prevGrid);
        String month = "";
        // Title is year + 年 + one-based month passed through TwoDigitFormat.formatTwoDigits + 月.
        month = currentCalendar.get(Calendar.YEAR) + "年"
                + TwoDigitFormat.formatTwoDigits((currentCalendar.get(Calendar.MONTH) + 1)) + "月";
        titleView.setText(month);
    }

    private void showPreviousMonth() {
        rollBackMonth();
        // Requests marks for the month now held in currentCalendar, as formatted by
        // TimeUtil.formatMonth.
        loadMarks(TimeUtil.formatMonth(currentCalendar), 0);
    }

    /**
     * Wraps January back to December of the previous year, e.g. displayMonth 0 in 2015 becomes 11
     * in 2014.
     */
    private void rollBackMonth() {
        --displayMonth;
        if (displayMonth == -1) {
            displayMonth = 11;
            displayYear -= 1;
        }
        // Day is pinned to 1 so the result is the first of the target month whatever day the
        // calendar held, and a day such as 31 cannot spill into the following month.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currentCalendar.set(Calendar.MONTH, displayMonth);
        currentCalendar.set(Calendar.YEAR, displayYear);
    }

    private void showNextMonth() {
        advanceMonth();
        loadMarks(TimeUtil.formatMonth(currentCalendar), 1);
    }

    /**
     * Wraps December forward to January of the next year, e.g. displayMonth 11 in 2014 becomes 0
     * in 2015.
     */
    private void advanceMonth() {
        ++displayMonth;

        if (displayMonth == 12) {
            displayMonth = 0;
            displayYear += 1;
        }
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currentCalendar.set(Calendar.MONTH, displayMonth);
        currentCalendar.set(Calendar.YEAR, displayYear);
    }

    /**
     * Pins currentCalendar to the first of today's month and seeds displayMonth and displayYear
     * from it; later moves update these two fields rather than reading the calendar back.
     */
    private void initCalendar() {
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        displayMonth = currentCalendar.get(Calendar.MONTH);
        displayYear = currentCalendar.get(Calendar.YEAR);

        int blankNum = currentCalendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (blankNum < 0) {

        } else {

        }
    }

    /**
     * Needs the adapters built by refreshGrids, which the constructor guarantees; all three are
     * notified because they share markedDates, and a null list makes addAll throw
     * NullPointerException.
     */
    public void setMarkDates(List<Date> list) {
        markedDates.clear();
        markedDates.addAll(list);
        currentAdapter.setMarks(activityMap);
        currentAdapter.notifyDataSetChanged();
        prevAdapter.notifyDataSetChanged();
        nextAdapter.notifyDataSetChanged();
    }

    public interface OnCalendarViewListener {
        /**
         * this method should be invoked, after date click!
         */
        public void onDateClick(CalendarView v, Date date);
    }

    /**
     * The listener receives onDateClick only for taps on cells whose clickable tag is "true".
     */
    public void setOnCalendarViewListener(OnCalendarViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false means the detector reports the down event as not handled, so onTouch
        // returns false for it.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every month grid forwards its touches here; the result is whatever GestureDetector
        // reports as handled.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean result = false;
        try {
            // Mostly vertical gestures are rejected first, e.g. a 300 px vertical drift returns
            // false whatever the horizontal travel.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_VERTICAL) {
                return result;
            }
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                // Finger moved left by more than 120 px fast enough, e.g. from x 400 to x 250 (150
                // px): slide in from the right and advance one month.
                viewFlipper.setInAnimation(slideInFromRight);
                viewFlipper.setOutAnimation(slideOutToLeft);
                viewFlipper.showNext();
                showNextMonth();
                result = true;
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                // Mirror case for a rightward fling, moving back one month.
                viewFlipper.setInAnimation(slideInFromLeft);
                viewFlipper.setOutAnimation(slideOutToRight);
                viewFlipper.showPrevious();
                showPreviousMonth();
                result = true;
            }
        } catch (Exception e) {
        }
        // An exception thrown in the branches is caught without rethrowing, and result keeps
        // whatever value it had at that point.
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        // Coordinates come from the touched view but are resolved against currentGrid;
        // pointToPosition gives the cell index there, or AbsListView.INVALID_POSITION (-1) when no
        // cell is under the point.
        int position = currentGrid.pointToPosition(x, y);
        LinearLayout iv = (LinearLayout) currentGrid.findViewById(position
                + TAG_KEY_BASE);
        if (iv != null) {
            // Cells carry their Date under R.id.calendar_day and a "true" or "false" string under
            // R.id.calendar_day_clackable.
            Date date = (Date) iv.getTag(R.id.calendar_day);
            if (date != null) {
                String clickable = (String) iv.getTag(R.id.calendar_day_clackable);
                selectedCalendar.setTime(date);

                // The selection is pushed to all three adapters so the highlight still shows after
                // the grids flip.
                currentAdapter.setSelectedDay(selectedCalendar);
                currentAdapter.notifyDataSetChanged();
                prevAdapter.setSelectedDay(selectedCalendar);
                prevAdapter.notifyDataSetChanged();
                nextAdapter.setSelectedDay(selectedCalendar);
                nextAdapter.notifyDataSetChanged();

                // Without a listener neither the callback nor the toast happens; a clickable tag
                // other than "true" or "false" also does nothing.
                if (listener != null) {
                    if (TextUtils.equals(clickable, "true")) {
                        listener.onDateClick(this, date);
                    } else if (TextUtils.equals(clickable, "false")) {
                        ToastUtils.showToast(context, "这一天没有活动哦", false);
                    }
                }
            }

        }
        // The tap is never consumed.
        return false;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // Rebuilds the grids around the month already set by showNextMonth or showPreviousMonth,
        // putting the flipper back on the current month at index 0.
        refreshGrids();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * POSTs the month to OUTDOOR_DATE_URL; on success the response is parsed into a fresh map that
     * replaces activityMap and is applied only to currentAdapter.
     */
    public void loadMarks(String month, final int direction) {//direction=0向前，=1向后
        // Built anew for each call, so a response never merges with marks from an earlier month.
        final Map<String, String> markers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("month", month);
        OKHttpUtil.doAsynRequestForString(context,
                OKHttpComfig.POST, AppConstants.OUTDOOR_DATE_URL, params, 0, new OKHttpCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((StringDateResult) result);
                    }

                    @Override
                    public void onError(int errorCode, String errorNo) {
                        super.onError(errorCode, errorNo);
                        // A failed request leaves the current month with no marks.
                        activityMap = null;
                        currentAdapter.setMarks(null);
                        currentAdapter.notifyDataSetChanged();
                    }

                    public void handleResult(StringDateResult result) {
                        if (result == null) {
                            return;
                        }
                        // Only an error code of 0 counts as success; any other code leaves
                        // activityMap and the marks unchanged.
                        if (result.getError() == 0) {
                            String data = result.getData();
                            if (result == null || data == null || TextUtils.isEmpty(data)) {
                                currentAdapter.setMarks(null);
                                currentAdapter.notifyDataSetChanged();
                            } else {
                                try {
                                    // Expected shape: an object keyed by date, each value an array
                                    // of objects with an act_name string.
                                    JSONObject jsonObject = new JSONObject(data);
                                    Iterator<String> iterator = jsonObject.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String s = TimeUtil.normalizeDate(key);
                                        JSONArray arrayItem = (JSONArray) jsonObject.get(key);
                                        String o = "";
                                        for (int i = 0; i < arrayItem.length(); i++) {
                                            // Names are joined with a leading comma, e.g. entries
                                            // named A and B give ",A,B".
                                            o = o + "," + ((JSONObject) arrayItem.get(i)).getString("act_name");
                                        }
                                        // Keys that normalize to the same date overwrite each
                                        // other, so the last one read wins.
                                        markers.put(s, o);
                                    }
                                    // An object with no keys leaves activityMap null rather than
                                    // an empty map.
                                    if (markers.size() > 0) {
                                        activityMap = markers;
                                        currentAdapter.setMarks(activityMap);
                                        currentAdapter.notifyDataSetChanged();
                                    } else {
                                        activityMap = null;
                                        currentAdapter.setMarks(activityMap);
                                        currentAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Malformed JSON gives an empty map, while a failed request or
                                    // an object with no keys gives null.
                                    activityMap = new HashMap<>();
                                    currentAdapter.setMarks(activityMap);
                                    currentAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }, StringDateResult.class
        );
    }

}
