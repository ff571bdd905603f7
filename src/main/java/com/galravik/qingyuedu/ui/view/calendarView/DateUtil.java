/*
 * Compares two dates by calendar day in the default time zone, ignoring the time of day.
 */
package com.galravik.qingyuedu.ui.view.calendarView;

import java.util.Calendar;
import java.util.Date;

/**
 * 按天比较日期
 */
class DateUtil {

    /** a在b当天或之后 */
    static boolean notBefore(Date a, Date b) {
        return dayOf(a) >= dayOf(b);
    }

    private static long dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Day of year is at most 366, below the 400 step, so keys order first by year and then by
        // day. Example: year 10, day 366 gives 4366, and year 11, day 1 gives 4401.
        return c.get(Calendar.YEAR) * 400L + c.get(Calendar.DAY_OF_YEAR);
    }
}
