/*
 * Groups the user info, the third-party info and the favourites list carried in UserResult's data.
 * All three are null until deserialization fills them.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {
    private UserInfoBean userinfo;
    private ThirdInfo thirdinfo;
    private List<Collect> collect;

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public ThirdInfo getThirdinfo() {
        return thirdinfo;
    }

    public List<Collect> getCollect() {
        return collect;
    }
}
