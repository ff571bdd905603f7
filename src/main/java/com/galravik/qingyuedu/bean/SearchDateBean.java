/*
 * Holds one page of search results: the InformationBean entries in acts, plus count, pon and psize
 * values, all set and read through accessors with no checks.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchDateBean implements Serializable {
    private ArrayList<InformationBean> acts;
    /**
     * A String, so numeric use needs parsing; nothing here ties it to acts.size().
     */
    private String count;
    private int pon;
    private int psize;

    public ArrayList<InformationBean> getActs() {
        return acts;
    }

    public void setActs(ArrayList<InformationBean> acts) {
        this.acts = acts;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getPon() {
        return pon;
    }

    public void setPon(int pon) {
        this.pon = pon;
    }

    public int getPsize() {
        return psize;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }
}
