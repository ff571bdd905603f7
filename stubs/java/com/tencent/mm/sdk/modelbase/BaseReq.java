/* Stand-in for the WeChat SDK (sign-in and share service), which cannot be had here. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
