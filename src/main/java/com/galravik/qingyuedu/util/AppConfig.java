package com.galravik.qingyuedu.util;

/**
 * 第三方平台的应用标识（开放平台登记的值，这里为占位）
 */
public class AppConfig {
    /** 微信AppID */
    public static final String WX_APP_ID = "wx0000000000000000";
    /** 微信AppSecret */
    public static final String APP_SECRET = "00000000000000000000000000000000";
    /** QQ AppID */
    public static final String QQ_APP_ID = "100000000";
}
