/*
 * Pads an int to at least two digits with DecimalFormat("00"), so 7 becomes "07".
 */
package com.galravik.qingyuedu.ui.view.calendarView;

import java.text.DecimalFormat;

/**
 * 此类是两位数的格式类，把一位数统一格式化为两位
 */
class TwoDigitFormat {


    public static String formatTwoDigits(int number) {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(number);
    }
}
