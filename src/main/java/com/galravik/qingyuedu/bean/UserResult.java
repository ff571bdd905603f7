/*
 * Adds mix and data to the base error fields. Both have getters only, so their values come from
 * deserialization.
 */
package com.galravik.qingyuedu.bean;

/**
 * 登录返回：mix中含token，data含用户信息、第三方绑定和收藏
 */
public class UserResult extends BaseResultBean {
    private String mix;
    private UserData data;

    public String getMix() {
        return mix;
    }

    public UserData getData() {
        return data;
    }
}
