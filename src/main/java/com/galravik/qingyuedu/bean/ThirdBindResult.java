/*
 * Adds one int status. If the response leaves status out, it reads as 0.
 */
package com.galravik.qingyuedu.bean;

/**
 * status为0表示该第三方账号还未绑定
 */
public class ThirdBindResult extends BaseResultBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
