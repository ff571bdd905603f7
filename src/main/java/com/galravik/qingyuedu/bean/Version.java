/*
 * Read-only update record made of four strings. Because force is text, compare it with
 * "1".equals(getForce()) rather than numerically or with ==.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

/**
 * force为"1"表示强制更新
 */
public class Version implements Serializable {
    private String version;
    private String url;
    private String desc;
    private String force;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getForce() {
        return force;
    }
}
