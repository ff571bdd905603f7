/*
 * Result whose data is one Version record; data is null until filled.
 */
package com.galravik.qingyuedu.bean;

public class VersionResult extends BaseResultBean {
    private Version data;

    public Version getData() {
        return data;
    }
}
