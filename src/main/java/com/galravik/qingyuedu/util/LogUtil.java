/*
 * Logs one or more values under a tag at debug, info or error level.
 */
package com.galravik.qingyuedu.util;

import android.util.Log;

import java.util.Arrays;

/**
 * 日志工具：消息可为多段，按顺序拼接
 */
public class LogUtil {

    private static String join(Object... msg) {
        if (msg.length < 2) {
            return msg.length == 0 ? "" : String.valueOf(msg[0]);
        }
        // Two or more values print as a bracketed list, so d(tag, "a", 1) logs "[a, 1]"; no values
        // at all log an empty string.
        return Arrays.toString(msg);
    }

    public static void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }
}
