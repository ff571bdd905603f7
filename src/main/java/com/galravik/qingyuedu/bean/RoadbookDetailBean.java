/*
 * Wraps a list of DetailrRoadbookBean entries as the roadbook part of InformationDetailBean. The
 * list is stored and returned as the same reference, so changes made through getData affect this
 * bean.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoadbookDetailBean implements Serializable {
    ArrayList<DetailrRoadbookBean> data;

    @Override
    public String toString() {
        return "RoadbookDetailBean{" +
                "data=" + data +
                '}';
    }

    public ArrayList<DetailrRoadbookBean> getData() {
        return data;
    }

    public void setData(ArrayList<DetailrRoadbookBean> data) {
        this.data = data;
    }
}
