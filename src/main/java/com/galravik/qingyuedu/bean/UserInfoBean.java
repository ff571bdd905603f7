/*
 * Mutable user profile with an int id and nickname, headpic and mobile strings, each behind a
 * plain getter and setter. The id defaults to 0 and the strings to null until they are set or
 * filled by deserialization.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private int id;
    private String nickname;
    private String headpic;
    private String mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
