/*
 * Callback for actions on InformationBean items: click, double click, opening the original, and
 * collecting. Each passes the item's position. A search bar click is reported with no arguments.
 */
package com.galravik.qingyuedu.listener;

import com.galravik.qingyuedu.bean.InformationBean;

public interface InformationClickListener {

    //Item点击
    void onItemCLicklisenter(int position, InformationBean informationBean);

    //Item双击
    void onItemDoubleCLicklisenter(int position, InformationBean informationBean,boolean isFromTop);
    //原文点击
    void onCLicklisenterToOriginal (int position, InformationBean informationBean);

    //收藏文章
    void onCLicklisenterToCollection (int position, InformationBean informationBean, boolean isCollection);

    //searchBar点击
    void searchViewOnCLicklisenter ();
}
