/*
 * Read-only holder for the WeChat access-token reply, keeping the token and openid under the
 * reply's snake_case names.
 */
package com.galravik.qingyuedu.weixin;

/**
 * 微信 sns/oauth2/access_token 的返回
 */
public class WeiXinToken {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
