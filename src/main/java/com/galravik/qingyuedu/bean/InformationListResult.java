/*
 * Result whose data is a List of InformationBean; data is null until filled.
 */
package com.galravik.qingyuedu.bean;

import java.util.List;

public class InformationListResult extends BaseResultBean {
    private List<InformationBean> data;

    public List<InformationBean> getData() {
        return data;
    }
}
