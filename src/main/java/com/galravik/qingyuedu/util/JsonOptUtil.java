/*
 * Reads a string field and returns the default when the key is absent, instead of throwing.
 */
package com.galravik.qingyuedu.util;

import org.json.JSONObject;

/**
 * 不抛异常地读取JSON字段
 */
public class JsonOptUtil {

    public static String getString(JSONObject object, String key, String defaultValue) {
        return object.optString(key, defaultValue);
    }
}
