/*
 * Describes one column with its key id, icon, name, background banner, login flag, subscription
 * value and uid. toString labels the values by the getter names rather than the field names.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class ColumnBean implements Serializable {
    private int id;//栏目键值
    private String icon;//栏目图标
    private String name;//栏目名称
    private String banner;//栏目背景
    private boolean isLogin;//是否登录
    /**
     * Subscription state is an int rather than a boolean, and nothing here gives particular values
     * a meaning.
     */
    private int my;//是否订阅


    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getMy() {
        return my;
    }

    public void setMy(int my) {
        this.my = my;
    }

    @Override
    public String toString() {
        return "ColumnBean{" +
                "columnBg='" + banner + '\'' +
                ", columnId=" + id +
                ", columnName='" + name + '\'' +
                ", columnImage='" + icon + '\'' +
                ", isLogin='" + isLogin + '\'' +
                ", isSubscribe=" + my +
                '}';
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * The column id, image and name accessors read and write the fields id, icon and name.
     * Renaming either side must keep this pairing.
     */
    public int getColumnId() {
        return id;
    }

    public void setColumnId(int columnId) {
        this.id = columnId;
    }

    public String getColumnImage() {
        return icon;
    }

    public void setColumnImage(String columnImage) {
        this.icon = columnImage;
    }

    public String getColumnName() {
        return name;
    }

    public void setColumnName(String columnName) {
        this.name = columnName;
    }

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
