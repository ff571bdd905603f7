/*
 * StrategyInformationDetails reads data through this class and builds a JSONObject from it before
 * it checks the error field.
 */
package com.galravik.qingyuedu.bean;

/**
 * data保存返回中"data"的JSON文本，由调用方自己解析
 */
public class StringDateResult extends BaseResultBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
