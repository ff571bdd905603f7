/*
 * Result whose data is an ArrayList of City; data is null until filled.
 */
package com.galravik.qingyuedu.bean;

import java.util.ArrayList;

public class CityListResult extends BaseResultBean {
    private ArrayList<City> data;

    public ArrayList<City> getData() {
        return data;
    }
}
