/*
 * Read-only holder for the WeChat user-info reply: nickname, sex as an int, the location parts and
 * the avatar URL, each exposed through a getter with no setters.
 */
package com.galravik.qingyuedu.weixin;

/**
 * 微信 sns/userinfo 的返回
 */
public class UserInfo {
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
