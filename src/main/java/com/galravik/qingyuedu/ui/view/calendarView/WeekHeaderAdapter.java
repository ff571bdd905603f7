/*
 * Supplies the seven weekday labels shown above the calendar grid, in Sunday-first order to match
 * the Sunday start of the CalendarAdapter grid. Each getView call builds a new centred,
 * transparent TextView.
 */
package com.galravik.qingyuedu.ui.view.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 此类是日历的 周头部
 */
class WeekHeaderAdapter extends BaseAdapter {
    private Context context;
    /**
     * The order is the column order: index 0 is Sunday and index 6 is Saturday.
     */
    final String[] weekDayLabels = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekHeaderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return weekDayLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return weekDayLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView header = new TextView(context);

        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 13 pixels of vertical padding, given in raw pixels.
        header.setPadding(0, 13, 0, 13);
        header.setTextSize(SizeUtil.scaleSize(context, 16));
        header.setGravity(Gravity.CENTER);
        header.setFocusable(false);
        header.setBackgroundColor(Color.TRANSPARENT);
        // Positions 6 and 0 are the Saturday and Sunday labels and get the same red as weekend day
        // numbers; the weekday labels are grey.
        if (position == 6) {
            header.setTextColor(Color.parseColor("#FF441F"));
        } else if (position == 0) {
            header.setTextColor(Color.parseColor("#FF441F"));
        } else {
            header.setTextColor(Color.parseColor("#666666"));
        }
        header.setText(getItem(position) + "");
        return header;
    }
}
