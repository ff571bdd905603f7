/*
 * Groups an article type code, a DialogText, an article index, an InformationBean, a header flag,
 * and web page loading text, URL and name into one Serializable object. Until set, the int fields
 * are 0, the boolean is false and the object fields are null.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class Extras implements Serializable {
    /**
     * A plain int that defaults to 0; nothing here limits it to a set of codes.
     */
    private int typeArticle;
    /**
     * Java serialization writes this field and informationBean along with the rest whenever they
     * are non-null. Their classes must therefore be serializable, or writing this object throws
     * NotSerializableException.
     */
    private DialogText dialogText;

    private int jumpPoint;//第几个文章跳转
    private InformationBean informationBean;
    private boolean showHeader;//显示栏目
    private String webLoadingText;//网页加载提示
    private String webUrl;//加载网址
    private String webUrlName;//网址名称

    public int getTypeArticle() {
        return typeArticle;
    }

    public void setTypeArticle(int typeArticle) {
        this.typeArticle = typeArticle;
    }

    public DialogText getDialogText() {
        return dialogText;
    }

    public void setDialogText(DialogText dialogText) {
        this.dialogText = dialogText;
    }

    public int getJumpPoint() {
        return jumpPoint;
    }

    public void setJumpPoint(int jumpPoint) {
        this.jumpPoint = jumpPoint;
    }

    public InformationBean getInformationBean() {
        return informationBean;
    }

    public void setInformationBean(InformationBean informationBean) {
        this.informationBean = informationBean;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public String getWebLoadingText() {
        return webLoadingText;
    }

    public void setWebLoadingText(String webLoadingText) {
        this.webLoadingText = webLoadingText;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrlName() {
        return webUrlName;
    }

    public void setWebUrlName(String webUrlName) {
        this.webUrlName = webUrlName;
    }
}
