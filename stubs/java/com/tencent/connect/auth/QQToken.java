/* Stand-in for the Tencent QQ SDK (sign-in and share service), which cannot be had here. */
package com.tencent.connect.auth;

public class QQToken {
    private final String openId;

    public QQToken(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
