/*
 * Fills a 42-cell month grid (six rows of seven days, starting on a Sunday) and builds a fresh
 * cell view for each date. The three-argument constructor walks a Calendar forward to collect the
 * dates. It then derives the displayed month's first and last day as the active range. getView
 * styles each cell from shared state: today, selectedDay, the min/max range, the marks map keyed
 * by day-of-month text, and the holidays list. It stores the cell's date and a clickability string
 * as view tags. setMarks and setSelectedDay only change that state, so the grid shows them on its
 * next redraw.
 */
package com.galravik.qingyuedu.ui.view.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.ui.view.WordWrapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 日历格子的适配器
 **/
class CalendarAdapter extends BaseAdapter {

    /**
     * Added to the position to form the view id of each cell and its day label; for example,
     * position 3 gets 0xFF0003.
     */
    private static final int BASE_ID = 0xFF0000;

    private Context context;
    private Calendar gridStart = Calendar.getInstance();// 第一个格子
    private Calendar selectedDay = Calendar.getInstance();// 被选中的那一天
    private Calendar currentMonth = Calendar.getInstance();// 当前的月份
    private Calendar today = Calendar.getInstance();// 今天
    /**
     * Dates whose cells get a white background at the end of getView.
     */
    private List<Date> holidays;// 被标识的日期
    /**
     * The 42 cell dates in grid order; only the three-argument constructor builds this list, along
     * with the range bounds.
     */
    private ArrayList<Date> days;
    /**
     * Keys are unpadded day-of-month numbers as text, such as "5"; values are scanned for activity
     * words, and each word found adds a coloured dot.
     */
    private Map<String, String> marks;// 被标识的日期
    /**
     * First and last day of the displayed month, computed in the constructor; cells outside this
     * range are greyed and tagged "unable".
     */
    private Calendar minDate;
    private Calendar maxDate;

    public CalendarAdapter(Context context) {
        this.context = context;
    }

    /**
     * month is used by reference for both gridStart and currentMonth, so buildDays also moves the
     * caller's Calendar.
     */
    public CalendarAdapter(Context context, Calendar month, List<Date> holidays) {
        this.gridStart = month;
        this.currentMonth = month;
        this.context = context;
        // Must run before minDate and maxDate are computed, because it is what advances the shared
        // Calendar into the following month.
        days = buildDays();
        this.holidays = holidays;
        // The grid starts 1 to 7 days before the 1st and steps 42 days, so currentMonth ends
        // inside the next month, and one month back lands in the displayed month. Example: for a
        // 31-day month starting on a Wednesday, the walk ends on the 9th of the next month. One
        // month back is the 9th of the displayed month, so minDate becomes its 1st and maxDate its
        // 31st.
        minDate = Calendar.getInstance();
        minDate.setTime(currentMonth.getTime());
        minDate.add(Calendar.MONTH, -1);
        minDate.set(Calendar.DATE, 1);
        maxDate = Calendar.getInstance();
        maxDate.setTime(currentMonth.getTime());
        maxDate.add(Calendar.MONTH, -1);
        // getActualMaximum is read after the month shift, so it gives that month's own length,
        // such as 29 for a leap-year February.
        maxDate.set(Calendar.DATE, maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Rewinds gridStart to the grid's first Sunday, then records 42 consecutive days, leaving
     * gridStart one day past the last cell. Each getTime() call makes a new Date, so later moves
     * of gridStart don't change stored entries.
     */
    private ArrayList<Date> buildDays() {
        rewindToWeekStart();
        ArrayList<Date> days = new ArrayList<Date>();
        for (int d = 1; d <= 42; d++) {
            days.add(gridStart.getTime());
            gridStart.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    // 被标识的日期
    public void setMarks(Map<String, String> marks) {
        // Stored by reference without a redraw; call notifyDataSetChanged to show the new dots and
        // clickability.
        this.marks = marks;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new cell on every call and does not reuse convertView. The cell is a vertical
     * layout holding the day number above a WordWrapView of activity dots. Later steps override
     * earlier colours: range first, then selection, today and weekend, and finally holidays.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout calendar_day = new LinearLayout(context);
        calendar_day.setId(BASE_ID + position);
        calendar_day.setGravity(Gravity.CENTER);
        calendar_day.setOrientation(LinearLayout.VERTICAL);
        calendar_day.setBackgroundColor(Color.WHITE);

        // 每个格子对应的日期
        final Date date = (Date) getItem(position);
        calendar_day.setTag(R.id.calendar_day, date);
        Calendar tagDay = Calendar.getInstance();
        tagDay.setTime(date);
        // Date.getDate() is the day of month (1 to 31); the same number, as text, is the marks
        // lookup key.
        final int number = date.getDate();

        final TextView dayText = new TextView(context);
        LinearLayout.LayoutParams dayLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dayText.setGravity(Gravity.LEFT);
        dayText.setText(String.valueOf(number));
        dayLp.leftMargin = 5;
        dayLp.topMargin = 5;
        dayText.setId(BASE_ID + position);
        dayText.setTextColor(Color.parseColor("#333333"));
        dayText.setTextSize(SizeUtil.scaleSize(context, 16));
        calendar_day.addView(dayText, dayLp);

        LinearLayout ll = new LinearLayout(context);
        // A fixed 50-pixel strip reserves room for the dots whether or not any are added.
        LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
        ll.setOrientation(LinearLayout.VERTICAL);
        final WordWrapView tags = new WordWrapView(context);
        LinearLayout.LayoutParams tagsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(tags, tagsLp);
        calendar_day.addView(ll, llLp);

        // Today shows the "今天" label instead of its number; the range check below can still grey
        // it out.
        if (isSameDay(today.getTime(), date)) {
            dayText.setTextSize(SizeUtil.scaleSize(context, 16));
            dayText.setText("今天");
        }

        // The first check greys cells that DateUtil.notBefore rejects against minDate. The second
        // greys cells it rejects against maxDate, with the arguments swapped. Both tag the cell
        // "unable" and skip the selection, weekend and mark styling.
        if (!DateUtil.notBefore(date, minDate.getTime())) {
            calendar_day.setBackgroundColor(Color.parseColor("#f5f5f5"));
            dayText.setTextColor(Color.parseColor("#cccccc"));
            calendar_day.setTag(R.id.calendar_day_clackable, "unable");
        } else if (!DateUtil.notBefore(maxDate.getTime(), date)) {
            calendar_day.setBackgroundColor(Color.parseColor("#f5f5f5"));
            dayText.setTextColor(Color.parseColor("#cccccc"));
            calendar_day.setTag(R.id.calendar_day_clackable, "unable");
        } else {

            // Selection takes precedence over today's styling when both fall on the same day.
            if (isSameDay(selectedDay.getTime(), date)) {
                calendar_day.setBackgroundColor(Color.argb(255, 220, 226, 255));
            } else if (isSameDay(today.getTime(), date)) {
                calendar_day.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // DAY_OF_WEEK minus one is 0 for Sunday and 6 for Saturday, so weekend numbers turn
            // red, the same red as the week header.
            if (tagDay.get(Calendar.DAY_OF_WEEK) - 1 == 0 || tagDay.get(Calendar.DAY_OF_WEEK) - 1 == 6) {
                dayText.setTextColor(Color.parseColor("#FF441F"));
            }

            // With a non-empty marks map, a cell is tagged "true" only when its day number text,
            // such as "5", is a key; otherwise it is tagged "false".
            if (marks != null && marks.size() > 0) {
                String day = number + "";
                if (marks.containsKey(number + "")) {
                    calendar_day.setTag(R.id.calendar_day_clackable, "true");
                } else {
                    calendar_day.setTag(R.id.calendar_day_clackable, "false");
                }
                // Only the key equal to day has any effect. Each category word found in its value
                // adds one translucent 15x15 square, in the fixed order 徒步, 登山, 赛事, 骑行, 其他. A
                // value such as "徒步,骑行" therefore gives two dots.
                for (String mark : marks.keySet()) {
                    if (day.equals(mark)) {
                        String tag = marks.get(day);
                        if (tag.contains("徒步")) {
                            RelativeLayout hiking = new RelativeLayout(context);
                            hiking.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            RelativeLayout.LayoutParams lp_hiking = new RelativeLayout.LayoutParams(15, 15);
                            lp_hiking.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            TextView tv_hiking = new TextView(context);
                            tv_hiking.setBackgroundColor(Color.parseColor("#7f00cba5"));
                            tv_hiking.setLayoutParams(lp_hiking);
                            hiking.addView(tv_hiking);
                            tags.addView(hiking);
                        }
                        if (tag.contains("登山")) {
                            RelativeLayout mountaineering = new RelativeLayout(context);
                            mountaineering.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            RelativeLayout.LayoutParams lp_mountaineering = new RelativeLayout.LayoutParams(15, 15);
                            lp_mountaineering.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            TextView tv_mountaineering = new TextView(context);
                            tv_mountaineering.setBackgroundColor(Color.parseColor("#7f0092ff"));
                            tv_mountaineering.setLayoutParams(lp_mountaineering);
                            mountaineering.addView(tv_mountaineering);
                            tags.addView(mountaineering);
                        }
                        if (tag.contains("赛事")) {
                            RelativeLayout match = new RelativeLayout(context);
                            match.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            RelativeLayout.LayoutParams lp_match = new RelativeLayout.LayoutParams(15, 15);
                            lp_match.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            TextView tv_match = new TextView(context);
                            tv_match.setBackgroundColor(Color.parseColor("#7fff5e3d"));
                            tv_match.setLayoutParams(lp_match);
                            match.addView(tv_match);
                            tags.addView(match);
                        }
                        if (tag.contains("骑行")) {
                            RelativeLayout riding = new RelativeLayout(context);
                            riding.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            RelativeLayout.LayoutParams lp_riding = new RelativeLayout.LayoutParams(15, 15);
                            lp_riding.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            TextView tv_riding = new TextView(context);
                            tv_riding.setBackgroundColor(Color.parseColor("#7f6a51d5"));
                            tv_riding.setLayoutParams(lp_riding);
                            riding.addView(tv_riding);
                            tags.addView(riding);
                        }
                        if (tag.contains("其他")) {
                            RelativeLayout other = new RelativeLayout(context);
                            other.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            RelativeLayout.LayoutParams lp_other = new RelativeLayout.LayoutParams(15, 15);
                            lp_other.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            TextView tv_other = new TextView(context);
                            tv_other.setBackgroundColor(Color.parseColor("#7f989898"));
                            tv_other.setLayoutParams(lp_other);
                            other.addView(tv_other);
                            tags.addView(other);
                        }
                    }
                }
            } else {
                // Without marks no dots are drawn, and every in-range cell is tagged "false".
                tags.removeAllViews();
                calendar_day.removeView(tags);
                calendar_day.setTag(R.id.calendar_day_clackable, "false");
            }
        }


        // Runs after the range styling, so a holiday cell turns white even when greyed or
        // selected. Dates are compared as yyyy-MM-dd strings, so time of day is ignored.
        if (holidays != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String dateStr = simpleDateFormat.format(date);
            for (Date daystr : holidays) {
                if (dateStr.equals(simpleDateFormat.format(daystr))) {
                    calendar_day.setBackgroundColor(Color.parseColor("#ffffff"));
                    break;
                }
            }
        }
        return calendar_day;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Compares year, month and day of month through the Date getters, so two times on the same day
     * match; the parameter named today is simply the second date.
     */
    private Boolean isSameDay(Date date, Date today) {
        if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves gridStart to the 1st, then back to the Monday on or before it, then one more day to a
     * Sunday. DAY_OF_WEEK is 1 for Sunday, so a Sunday 1st gives offset -1, which is replaced by
     * 6. The grid then starts 7 days early, a full leading row from the previous month. A
     * Wednesday 1st (value 4) gives offset 2 and a start 3 days early.
     */
    private void rewindToWeekStart() {
        gridStart.set(Calendar.DAY_OF_MONTH, 1);
        int offset = gridStart.get(Calendar.DAY_OF_WEEK) - 2;
        int actualOffset = offset >= 0 ? offset : 6;
        gridStart.add(Calendar.DAY_OF_WEEK, -actualOffset);
        gridStart.add(Calendar.DAY_OF_MONTH, -1);// 从星期天开始
    }

    /*
    * 由外部调用：设置被选中的那天
    */
    public void setSelectedDay(Calendar d) {
        // Keeps the reference and does not redraw; getView compares only its year, month and day.
        selectedDay = d;
    }

    class DayViewHolder {
        private RelativeLayout dotLayout;
        private TextView dayText;
        private WordWrapView tagsView;
    }
}
