/*
 * Wraps the SharedPreferences file named by AppConstants.PREF_NAME behind a singleton whose prefs
 * and editor are static, so getInstance must run before any static put or get method. Every write
 * commits synchronously. The user, city lists and keyword history are stored as Base64 text of
 * Java serialization through serialize and deserialize. The list helpers read the whole list,
 * change it and write the whole list back.
 */
package com.galravik.qingyuedu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.MyApplication;
import com.galravik.qingyuedu.bean.UserResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * 参数存储 工具类.
 */
public class PrefsStore {

    /**
     * Assigned only inside getInstance; static methods called before that dereference null.
     */
    private static SharedPreferences prefs;
    /**
     * One editor is shared by all writers, and each commit writes every change pending on it.
     */
    private static SharedPreferences.Editor editor;
    private static PrefsStore instance;

    private PrefsStore() {

    }

    public static PrefsStore getInstance() {

        if (instance == null) {
            instance = new PrefsStore();
            prefs = MyApplication.getInstance().getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return instance;
    }


    /**
     * 存储String变量
     */
    public static void putString(String prefsName, String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String prefsName, String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * 存储Int变量
     */
    public static void putInt(String prefsName, String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String prefsName, String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * 存储Boolean变量
     */
    public static void putBoolean(String prefsName, String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String prefsName, String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 清除所有数据
     *
     * @param prefsName
     */
    public static void clearAll(String prefsName) {
        // Removes every key in the file, including login state, user and both histories.
        editor.clear();
        editor.commit();
    }


    public void setUserLogin(boolean b) {
        editor.putBoolean(AppConstants.PREF_USER_LOGIN_STATE, b).commit();
    }

    /**
     * 用户是否登录
     *
     * @return 登录状态
     */
    public boolean isUserLogin() {
        return prefs.getBoolean(AppConstants.PREF_USER_LOGIN_STATE, false);
    }


    public void setUserId(int i) {
        editor.putInt(AppConstants.PREF_USER_ID, i).commit();
    }

    /**
     * 当前登录用户id
     *
     * @return user id
     */
    public int getUserId() {
        // -1 means no user id has been stored.
        return prefs.getInt(AppConstants.PREF_USER_ID, -1);
    }

    public void saveUser(UserResult usr) {
        String serializableUser = serialize(usr);
        // If writing fails, serialize returns "", and that empty string is what gets stored.
        editor.putString(AppConstants.PREF_USER, serializableUser).commit();
    }


    public UserResult getUser() {
        String serializedUser = prefs.getString(AppConstants.PREF_USER, "");
        // When nothing is stored, "" decodes to no bytes, ObjectInputStream fails with
        // EOFException, deserialize catches it, and the method returns null.
        UserResult usr = (UserResult) deserialize(serializedUser);
        return usr;
    }


    public void clearUser() {
        editor.remove(AppConstants.PREF_USER).commit();
    }

    /**
     * 平台应用Token
     *
     * @return token
     */
    public String getAppToken() {
        return prefs.getString(AppConstants.PREF_APP_TOKEN, "");
    }

    public void setAppToken(String str) {
        editor.putString(AppConstants.PREF_APP_TOKEN, str).commit();
    }

    public void setUserBindCount(int i) {
        editor.putInt(AppConstants.PREF_USER_BIND_COUNT, i).commit();
    }

    public int getUserBindCount() {
        return prefs.getInt(AppConstants.PREF_USER_BIND_COUNT, 0);
    }

    public void setWeixinLogin(boolean b) {
        editor.putBoolean(AppConstants.PREF_USER_WEIXIN_LOGIN, b).commit();
    }

    public boolean isWeixinLogin() {
        // Defaults to true when never set, as isPushEnabled does.
        return prefs.getBoolean(AppConstants.PREF_USER_WEIXIN_LOGIN, true);
    }

    public void setLocationCityId(String str) {
        editor.putString(AppConstants.PREF_LOCATION_CITY_ID, str).commit();
    }


    public String getLocationCityId() {
        return prefs.getString(AppConstants.PREF_LOCATION_CITY_ID, null);
    }


    public void setLocationCity(String str) {
        editor.putString(AppConstants.PREF_LOCATION_CITY, str).commit();
    }


    public String getLocationCity() {
        return prefs.getString(AppConstants.PREF_LOCATION_CITY, null);
    }

    /**
     * 添加最近搜索的城市
     *
     * @param city
     */
    public void addRecentSearch(String city) {
        final int max = 3;
        // Keeps at most three cities, oldest first, and re-adding a city moves it to the end.
        // Starting from [A,B,C], adding D gives [B,C,D]; adding B then gives [C,D,B].
        List<String> recent = getRecentSearches();
        if (recent.contains(city)) {
            recent.remove(city);
        }
        if (recent.size() >= max) {
            recent.remove(0);
        }
        recent.add(city);
        editor.putString(AppConstants.PREF_CITY_HISTORY, serialize(recent)).commit();
    }

    /**
     * 获取最近搜索的城市
     */
    public List<String> getRecentSearches() {
        String serialized = prefs.getString(AppConstants.PREF_CITY_HISTORY, "");
        List<String> cities = new ArrayList<String>();
        // An empty stored string means no list has been saved yet, so an empty list is returned
        // without calling deserialize.
        if (!TextUtils.isEmpty(serialized)) {
            cities = (List<String>) deserialize(serialized);
        }
        return cities;
    }

    /**
     * 缓存常用城市
     *
     * @param cities 常用城市
     */
    public void saveCities(List<String> cities) {
        editor.putString(AppConstants.PREF_CITIES, serialize(cities)).commit();
    }


    /**
     * 获取已缓存的常用城市
     *
     * @return 城市列表
     */
    public List<String> getCities() {
        List<String> cities = new ArrayList<String>();
        String str = prefs.getString(AppConstants.PREF_CITIES, "");
        if (!TextUtils.isEmpty(str)) {
            cities = (List<String>) deserialize(str);
        }
        return cities;
    }


    /**
     * 添加关键词搜索历史记录
     */
    public void addHistory(String keyword) {
        List<String> his = getHistory();
        if (his.contains(keyword)) {
            his.remove(keyword);
        }
        // The newest keyword goes to the front. A repeated keyword is moved rather than stored
        // twice, and the list has no size limit.
        his.add(0, keyword);
        editor.putString(AppConstants.PREF_KEYWORD_HISTORY, serialize(his)).commit();
    }

    /**
     * 删除关键词搜索历史记录
     *
     */
    public void removeHistory(String keyword) {

        List<String> his = getHistory();

        if (his.contains(keyword)) {
            his.remove(keyword);
        }

        editor.putString(AppConstants.PREF_KEYWORD_HISTORY, serialize(his)).commit();

    }


    public void clearHistory() {
        // Stores "" instead of removing the key; getHistory treats that as an empty list.
        editor.putString(AppConstants.PREF_KEYWORD_HISTORY, "").commit();
    }


    public List<String> searchHistory(String keyword) {
        List<String> his = getHistory();
        List<String> filteredHis = new ArrayList<String>();
        for (String value : his) {
            // Matching is a case-sensitive substring test, so an empty keyword matches every
            // entry.
            if (value.contains(keyword)) {
                filteredHis.add(value);
            }
        }

        return filteredHis;
    }

    /**
     * 获取关键词搜索历史记录
     */
    public List<String> getHistory() {
        String serializedList = prefs.getString(AppConstants.PREF_KEYWORD_HISTORY, "");
        List<String> his = new ArrayList<String>();
        if (!TextUtils.isEmpty(serializedList)) {
            his = (List<String>) deserialize(serializedList);
        }
        return his;
    }


    /**
     * 推送开关
     *
     * @param b 开关值
     */
    public void setPushEnabled(boolean b) {
        editor.putBoolean(AppConstants.PREF_PUSH, b).commit();
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean(AppConstants.PREF_PUSH, true);
    }


    private Object deserialize(String serialized) {
        ByteArrayInputStream bais;
        ObjectInputStream ois;
        Object en = null;
        byte[] bytes;

        // Decodes with Base64.DEFAULT, the same flag serialize encodes with. Any read error is
        // printed and null is returned.
        bytes = Base64.decode(serialized.getBytes(), Base64.DEFAULT);
        bais = new ByteArrayInputStream(bytes);

        try {
            ois = new ObjectInputStream(bais);
            en = ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return en;
    }

    private String serialize(Object obj) {
        ByteArrayOutputStream baos;
        ObjectOutputStream oos;
        byte[] bytes;
        String str = "";

        baos = new ByteArrayOutputStream();
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            bytes = baos.toByteArray();
            // Base64.DEFAULT output contains line breaks, and Base64.decode accepts them when
            // reading back.
            str = new String(Base64.encode(bytes, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 保存对象到本地 sharedPreferences
     *
     * @param context Application Context
     * @param key     该对象关键字
     * @param obj     待存储对象, 必须实现Serializable接口, 否则抛出异常
     */
    public static void putSerializable(final Context context, String key, Object obj) {

        // A non-Serializable object throws IllegalArgumentException. An IOException while writing
        // is only printed, and nothing is stored.
        if (obj instanceof Serializable)  // 判断对象是否是可被序列化的
        {

            try {
                // 把对象转换为字节流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // 利用Base64编码将字节流转换为字符串
                String objBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                // Goes through the shared editor, so the value lands in the same file as every
                // other setting.
                editor.putString(key, objBase64).commit(); // 存储

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
    }


    /**
     * 读取并还原对象
     *
     * @param context Application Context
     * @param key     缓存的指定字段
     * @return Serializable对象, 不存在或读取失败时为 null
     */
    public static Object getSerializable(Context context, String key) {

        Object result = null;

        try {
            String objBase64 = prefs.getString(key, "");

            if (!objBase64.equals("")) {
                // 将字符串转换为字节流
                byte[] base64 = Base64.decode(objBase64.getBytes(), Base64.NO_PADDING);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // 还原对象
                result = ois.readObject();
            }


        } catch (Exception e) {
            // Any failure, such as corrupt data or a class that cannot be found, is printed and
            // null is returned.
            e.printStackTrace();
        }

        return result;
    }
}
