/*
 * Stores one WeiXin identifier, token and nickname as plain Strings, each exposed through a getter
 * and setter. toString prints all three by name. It mirrors QQ and WeiBo field for field, and
 * ThirdInfo holds it in its wx field.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the version Java serialization checks is derived from this
 * class's shape and changes whenever the fields do.
 */
public class WeiXin implements Serializable {
    private String third_unique_id;
    private String third_token;
    private String third_nickname;

    public String getThird_unique_id() {
        return third_unique_id;
    }

    public void setThird_unique_id(String third_unique_id) {
        this.third_unique_id = third_unique_id;
    }

    public String getThird_token() {
        return third_token;
    }

    public void setThird_token(String third_token) {
        this.third_token = third_token;
    }

    public String getThird_nickname() {
        return third_nickname;
    }

    public void setThird_nickname(String third_nickname) {
        this.third_nickname = third_nickname;
    }

    @Override
    public String toString() {
        return "WeiXin{" +
                "third_unique_id='" + third_unique_id + '\'' +
                ", third_token='" + third_token + '\'' +
                ", third_nickname='" + third_nickname + '\'' +
                '}';
    }
}
