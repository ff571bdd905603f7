/*
 * Null-tolerant string checks: null or whitespace-only counts as empty, and a null first argument
 * makes the ignore-case comparison and contains return false.
 */
package com.galravik.qingyuedu.ui.view.calendarView;

/**
 * 功能：字符串操作 类
 */
class StringUtils {

    public static boolean isEmpty(String cs) {
        return cs == null || cs.trim().length() == 0;
    }

    /**
     * 比较字符串是否相等
     */
    public static boolean isEqual(String s1, String s2) {
        // Two nulls count as equal; a single null never does.
        return s1 == s2 || ((s1 != null) && s1.equals(s2));
    }

    /**
     * 比较两个字符串是否相等（忽略大小写）
     */
    public static boolean isEqualIgnoreCase(String s1, String s2) {
        return ((s1 != null) && s1.equalsIgnoreCase(s2));
    }

    public static boolean contains(String s, String subString) {
        return (s != null) && s.contains(subString);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
