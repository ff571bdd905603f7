/*
 * Converts org.json objects and arrays into beans by passing their JSON text to one shared Gson
 * instance.
 */
package com.galravik.qingyuedu.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 用Gson把JSON对象和数组转为bean
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T parseObject(Class<T> clazz, JSONObject object) {
        return GSON.fromJson(object.toString(), clazz);
    }

    public static <T> ArrayList<T> parseList(Class<T> clazz, JSONArray array) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        // Each element must be a JSON object, or getJSONObject throws JSONException; an empty
        // array gives an empty list.
        for (int i = 0; i < array.length(); i++) {
            list.add(parseObject(clazz, array.getJSONObject(i)));
        }
        return list;
    }
}
