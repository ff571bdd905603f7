/*
 * Bundles the WeiXin, QQ and WeiBo bindings into one serializable object. Any of the three may
 * stay null, and toString then prints null for that one while still showing the others.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class ThirdInfo implements Serializable {
    private WeiXin wx;
    private QQ qq;
    private WeiBo wb;

    public WeiXin getWx() {
        return wx;
    }

    public void setWx(WeiXin wx) {
        this.wx = wx;
    }

    public QQ getQq() {
        return qq;
    }

    public void setQq(QQ qq) {
        this.qq = qq;
    }

    public WeiBo getWb() {
        return wb;
    }

    public void setWb(WeiBo wb) {
        this.wb = wb;
    }

    @Override
    public String toString() {
        return "ThirdInfo{" +
                "wx=" + wx +
                ", qq=" + qq +
                ", wb=" + wb +
                '}';
    }
}
