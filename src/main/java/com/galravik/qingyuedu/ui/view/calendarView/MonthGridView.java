/*
 * Builds one month page for CalendarView: a full-width, content-high GridView of seven columns
 * with no padding.
 */
package com.galravik.qingyuedu.ui.view.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The 1 px row and column spacing over a grey background lets the background show between cells as
 * grid lines.
 */
class MonthGridView extends GridView {

    private Context context;

    public MonthGridView(Context context) {
        super(context);
        this.context = context;
        initGrid();
    }

    private void initGrid() {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setNumColumns(7);
        setGravity(Gravity.CENTER_VERTICAL);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setBackgroundColor(Color.parseColor("#c5c5c5"));

        int w = context.getResources().getDisplayMetrics().widthPixels / 7;
        int padding = (context.getResources().getDisplayMetrics().widthPixels - 7 * w) / 2;
        setPadding(0, 0, 0, 0);
    }

}
