package com.galravik.qingyuedu.bean;

public class VerifyCode extends BaseResultBean {
    private String code;

    public String getCode() {
        return code;
    }
}
