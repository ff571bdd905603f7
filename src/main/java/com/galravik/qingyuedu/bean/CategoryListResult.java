/*
 * Result whose data is a List of CategoryBean; data is null until filled.
 */
package com.galravik.qingyuedu.bean;

import java.util.List;

public class CategoryListResult extends BaseResultBean {
    private List<CategoryBean> data;

    public List<CategoryBean> getData() {
        return data;
    }
}
