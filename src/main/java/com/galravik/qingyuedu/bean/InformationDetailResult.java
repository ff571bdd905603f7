/*
 * Wraps an InformationDetailBean as the data payload of a BaseResultBean response; toString prints
 * only data and none of the inherited fields.
 */
package com.galravik.qingyuedu.bean;

public class InformationDetailResult extends BaseResultBean {
    private InformationDetailBean data;

    @Override
    public String toString() {
        return "InformationDetailResult{" +
                "data=" + data +
                '}';
    }

    public InformationDetailBean getData() {
        return data;
    }

    public void setData(InformationDetailBean data) {
        this.data = data;
    }

}
