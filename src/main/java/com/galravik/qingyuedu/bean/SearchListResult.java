/*
 * Carries a SearchDateBean as the data payload of a BaseResultBean response.
 */
package com.galravik.qingyuedu.bean;

public class SearchListResult extends BaseResultBean {
    private SearchDateBean data;

    public SearchDateBean getData() {
        return data;
    }

    public void setData(SearchDateBean data) {
        this.data = data;
    }
}
