/*
 * Holds the server endpoints, request codes, preference key names and a small table of status
 * integers used across the app. Each endpoint string is built once, when the class is first
 * loaded, by appending a path to BASE_URL. The preference names are keys inside the single shared
 * preferences file named by PREF_NAME.
 */
package com.galravik.qingyuedu;

import android.os.Environment;

public class AppConstants {

    /**
     * Both hosts can be overridden by JVM system properties. They are read only when the class
     * initializes, so setting the property later changes neither these values nor any URL derived
     * from them.
     */
    public static final String BASE_URL = System.getProperty("qingyuedu.base_url", "https://203.0.113.10");
    /**
     * Unlike BASE_URL, this value ends with a slash, so paths joined to it must not start with
     * one.
     */
    public static final String PORT_SERVER_URL = System.getProperty("qingyuedu.file_url", "http://203.0.113.10:19103/");

    /**
     * Each path begins with a slash because BASE_URL has no trailing one. For example,
     * CATEGORY_ALL_URL becomes BASE_URL followed by /interface/category/all.
     */
    public static final String CATEGORY_ALL_URL = BASE_URL + "/interface/category/all";//获取所有类别；
    public static final String CATEGORY_MY_URL = BASE_URL + "/interface/category/my";//获取用户已订阅的类别；
    public static final String UPDATE_USER_CHANNEL_URL = BASE_URL + "/interface/category/updateUserChannel";
    public static final String ARTICLE_LIST_URL = BASE_URL + "/interface/article/getList";//获取文章列表
    public static final String OUTDOOR_CATEGORY_URL = BASE_URL + "/interface/category/getOutdoorCategory";//获取旅行类别；
    public static final String COLLECT_ADD_URL = BASE_URL + "/interface/collect/add";//添加收藏；
    public static final String COLLECT_REMOVE_URL = BASE_URL + "/interface/collect/remove";//取消收藏；
    public static final String COLLECT_LIST_URL = BASE_URL + "/interface/collect/getList";//我的收藏列表；
    public static final String CHECK_THIRD_URL = BASE_URL + "/interface/user/checkthird";//检测第三方是否登陆；
    public static final String VERIFY_CODE_SEND_URL = BASE_URL + "/interface/verifycode/send";//发送验证码；
    public static final String LOGIN_URL = BASE_URL + "/interface/user/login";//登陆；
    public static final String OUTDOOR_CITY_URL = BASE_URL + "/interface/article/getOutdoorCity";//获取出发城市；
    public static final String ARTICLE_SEARCH_URL = BASE_URL + "/interface/article/search";//搜索文章；
    public static final String ALL_CATEGORY_URL = BASE_URL + "/interface/category/allCategory";//获取所有分类；
    public static final String FOCUS_LIST_URL = BASE_URL + "/interface/focus/getList";//焦点图列表；
    public static final String OUTDOOR_LIST_BY_DATE_URL = BASE_URL + "/interface/article/getOutdoorListByDate";//按日期获取旅行文章列表；
    public static final String OUTDOOR_LIST_BY_CITY_URL = BASE_URL + "/interface/article/getOutdoorListByCity";//按城市获取旅行文章列表；
    public static final String OUTDOOR_DATE_URL = BASE_URL + "/interface/article/getOutdoorDate";//获取旅行出发日期列表；
    public static final String FEEDBACK_ADD_URL = BASE_URL + "/interface/feedback/add";//添加反馈；
    public static final String BIND_MOBILE_URL = BASE_URL + "/interface/user/bindMobile";//绑定手机；
    public static final String DELETE_THIRD_URL = BASE_URL + "/interface/user/delThird";//删除第三方绑定；
    public static final String ADD_THIRD_URL = BASE_URL + "/interface/user/addThird";//添加第三方绑定；
    public static final String LIKE_ADD_URL = BASE_URL + "/interface/like/add";//添加点赞；
    public static final String LIKE_REMOVE_URL = BASE_URL + "/interface/like/remove";//取消点赞；
    public static final String APP_VERSION_URL = BASE_URL + "/interface/app/version";//检测app新版本版本；
    public static final String ARTICLE_DETAIL_URL = BASE_URL + "/interface/article/detail";//获取文章详细；

    //请求码extra的key
    public static final String EXTRAS_KEY = "qingyuedu_extras";
    //startActivityForResult 第一级请求码
    public static final int REQUEST_CODE_FIRST = 1001;
    //startActivityForResult 第二级请求码
    public static final int REQUEST_CODE_SECOND = 1002;

    /**
     * DEBUG_MODE and the string fields after it are not final, so any code can reassign them at
     * runtime. PHOTO_DIR is computed from the external storage directory when the class loads.
     */
    public static boolean DEBUG_MODE = false;
    //拍照保存地址
    public static String PHOTO_DIR = Environment.getExternalStorageDirectory().toString()
            + "/mpPhoto/";
    //默认SharedPreferences名
    public static String PREF_NAME = "sp_wpw_qingyuedu";
    //app是否第一次进入
    public static String PREF_FIRST_LAUNCH = "sp_common_fistinto_app";

    //最近访问的城市
    public static String PREF_CITY_HISTORY = "sp_city_history";
    //最近搜索记录
    public static String PREF_KEYWORD_HISTORY = "sp_keyword_history";
    //保存当前城市列表
    public static String PREF_CITIES = "sp_cites";
    //保存当前定位到的城市id
    public static String PREF_LOCATION_CITY_ID = "sp_location_city_id";
    //保存定位城市信息
    public static String PREF_LOCATION_CITY = "sp_location_city";
    //设备ID
    public static String PREF_DEVICE_ID = "sp_device_id";
    //保存用户登录状态
    public static String PREF_USER_LOGIN_STATE = "sp_user_login_state";
    //获取用户ID
    public static String PREF_USER_ID = "sp_user_id";
    //保存当前用户信息
    public static String PREF_USER = "sp_user";
    //获取push信息
    public static String PREF_PUSH = "sp_push";
    //获取app_token
    public static String PREF_APP_TOKEN = "sp_app_token";
    //获取拆后的token
    public static String PREF_USER_RESULT = "SP_USER_RESULT";
    //获取绑定次数
    public static String PREF_USER_BIND_COUNT = "sp_user_bing_count";
    //微信登录标记；
    public static String PREF_USER_WEIXIN_LOGIN = "sp_user_weixin_login";
    //用户帮助提示标记
    public static String PREF_OUTDOOR_USER_HELP = "sp_outdoor_user_help";
    /**
     * Stored values are looked up by the exact key string, so changing any of these strings makes
     * data already saved under the old key unreachable.
     */
    public static String PREF_DRIVE_USER_HELP = "sp_drive_user_help";
    public static String PREF_STRATEGY_USER_HELP = "sp_strategy_user_help";

    /**
     * Plain integer codes grouped under one nested class. ERROR_UNKNOWN is set apart at 99, away
     * from the run that starts at zero.
     */
    public static class StatusCode {
        // 错误码定义：
        public static int ERROR_UNKNOWN = 99;// 未知错误
        /**
         * NONE through TENTH hold the consecutive values 0 to 10, each equal to the number its
         * name spells. Like ERROR_UNKNOWN, they are mutable.
         */
        public static int NONE = 0;
        public static int FIRST = 1;
        public static int SECOND = 2;
        public static int THIRD = 3;
        public static int FOURTH = 4;
        public static int FIFTH = 5;
        public static int SIXTH = 6;
        public static int SEVENTH = 7;
        public static int EIGHTH = 8;
        public static int NINTH = 9;
        public static int TENTH = 10;
    }
}
