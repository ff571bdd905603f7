/*
 * Result whose data is a List of ColumnBean; data is null until filled.
 */
package com.galravik.qingyuedu.bean;

import java.util.List;

public class ColumnListResult extends BaseResultBean {
    private List<ColumnBean> data;

    public List<ColumnBean> getData() {
        return data;
    }
}
