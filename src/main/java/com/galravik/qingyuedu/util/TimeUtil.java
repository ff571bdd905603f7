/*
 * Formats date strings for display: millisecond or second timestamps and "yyyy-MM-dd" keys become
 * month-day text, day numbers, relative times or month keys, and input that cannot be parsed is
 * returned as given.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;

import com.galravik.qingyuedu.bean.InformationBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间文字
 */
public class TimeUtil {

    private static SimpleDateFormat format(String pattern) {
        // Creates a new formatter on each call, because SimpleDateFormat instances keep mutable
        // state and cannot safely be shared across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    private static Date parseDay(String date) {
        try {
            return format("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 毫秒时间戳或"yyyy-MM-dd"转为"MM月dd日"；都不是时原样返回 */
    public static String formatDate(String date) {
        // An all-digit string is read as epoch milliseconds; anything else must parse as a day, or
        // the input comes back unchanged.
        Date d = date.matches("\\d+") ? new Date(Long.parseLong(date)) : parseDay(date);
        return d == null ? date : format("MM月dd日").format(d);
    }

    /** 服务器的日期键"yyyy-MM-dd"转为日历标记用的日（不补零） */
    public static String normalizeDate(String key) {
        Date d = parseDay(key);
        if (d == null) {
            return key;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // DAY_OF_MONTH is not zero-padded, so a key ending in "-05" becomes "5".
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatMonth(Calendar calendar) {
        return format("yyyy-MM").format(calendar.getTime());
    }

    public static String getDateList() {
        return formatMonth(Calendar.getInstance());
    }

    /** create_time（秒）距现在的时间：刚刚、N分钟前、N小时前，超过一天显示日期 */
    public static String getDisplayTime(Context context, InformationBean bean) {
        String time = bean.getCreate_time();
        if (!time.matches("\\d+")) {
            return time;
        }
        long millis = Long.parseLong(time) * 1000;
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        // A create_time in the future gives negative minutes and also shows 刚刚.
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Integer division rounds down, so 150 minutes shows 2小时前.
            return minutes / 60 + "小时前";
        }
        return format("yyyy-MM-dd").format(new Date(millis));
    }

    public static String fileTimestamp() {
        return format("yyyyMMddHHmmss").format(new Date());
    }
}
