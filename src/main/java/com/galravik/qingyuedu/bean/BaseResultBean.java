/*
 * Base of the result types here. Most subclasses add a data field, and callers such as
 * StrategyInformationDetails test getError before using it.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

/**
 * 所有接口返回的基类：error为0表示成功，errmsg为提示信息
 */
public class BaseResultBean implements Serializable {
    private int error;
    private String errmsg;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
