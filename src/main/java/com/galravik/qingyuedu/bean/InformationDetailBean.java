/*
 * Groups the parts of one article's detail view into one serializable object: the article body,
 * its publisher, its category, a roadbook list wrapper and extra info, plus a template string.
 * Each part is a separate bean reached through a getter/setter pair, and toString nests each
 * part's own toString.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class InformationDetailBean implements Serializable {
    /**
     * These fields have package-private access, so other classes in this package can read or
     * assign them directly without going through the setters.
     */
    DetailBean detail;                   //文章详细列表页面
    DetailSourceBean source;            //详细列表页面发布者
    DetailCategoryBean category;            //详细列表页面文章类型
    RoadbookDetailBean roadbook;
    DetailExtraBean extra;              //文章其他信息
    String template;

    public RoadbookDetailBean getRoadbook() {
        return roadbook;
    }

    public void setRoadbook(RoadbookDetailBean roadbook) {
        this.roadbook = roadbook;
    }

    @Override
    public String toString() {
        return "InformationDetailBean{" +
                "detail=" + detail +
                ", source=" + source +
                ", category=" + category +
                ", roadbook=" + roadbook +
                ", extra=" + extra +
                ", template='" + template + '\'' +
                '}';
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public DetailSourceBean getSource() {
        return source;
    }

    public void setSource(DetailSourceBean source) {
        this.source = source;
    }

    public DetailCategoryBean getCategory() {
        return category;
    }

    public void setCategory(DetailCategoryBean category) {
        this.category = category;
    }

    public DetailExtraBean getExtra() {
        return extra;
    }

    public void setExtra(DetailExtraBean extra) {
        this.extra = extra;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
