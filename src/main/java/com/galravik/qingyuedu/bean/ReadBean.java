/*
 * Pair of string ids, one for the information and one for the user, with setters. Unlike most
 * beans here, it does not implement Serializable.
 */
package com.galravik.qingyuedu.bean;

public class ReadBean {
    private String informationId;
    private String userId;

    public String getInformationId() {
        return informationId;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
