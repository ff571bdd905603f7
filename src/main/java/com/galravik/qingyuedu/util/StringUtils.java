/*
 * String helpers that cut a string at a separator or strip HTML to plain text.
 */
package com.galravik.qingyuedu.util;

import android.text.Html;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 第一个分隔符之前的部分，如parent_tree "5,12"取"5"；没有分隔符时返回整个字符串 */
    public static String getFirstCharExcluding(String value, String separator) {
        int index = value.indexOf(separator);
        return index < 0 ? value : value.substring(0, index);
    }

    /** 去掉HTML标签和实体，null返回空串 */
    public static String formatText(String text) {
        // trim drops the newlines and spaces that rendering block tags such as <p> leaves at
        // either end.
        return text == null ? "" : Html.fromHtml(text).toString().trim();
    }
}
