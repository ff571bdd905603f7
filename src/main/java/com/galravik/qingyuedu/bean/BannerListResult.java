/*
 * Result whose data is an ArrayList of BannerBean entries; data is null until filled.
 */
package com.galravik.qingyuedu.bean;

import java.util.ArrayList;

public class BannerListResult extends BaseResultBean {
    private ArrayList<BannerBean> data;

    public ArrayList<BannerBean> getData() {
        return data;
    }
}
