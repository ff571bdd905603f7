/*
 * Describes one search hit for display: a title, plus an origin and a type that each have their
 * own image URL. All five are plain Strings set and read through accessors. Unlike the
 * InformationBean entries inside SearchDateBean, it carries only these five values and no id.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class SearchResult implements Serializable {
    private String origin;
    private String originImgUrl;
    private String type;
    private String typeImgUrl;
    private String title;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOriginImgUrl() {
        return originImgUrl;
    }

    public void setOriginImgUrl(String originImgUrl) {
        this.originImgUrl = originImgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeImgUrl() {
        return typeImgUrl;
    }

    public void setTypeImgUrl(String typeImgUrl) {
        this.typeImgUrl = typeImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints all five fields; a null value appears as the text null inside the quotes.
        return "SearchResult{" +
                "origin='" + origin + '\'' +
                ", originImgUrl='" + originImgUrl + '\'' +
                ", type='" + type + '\'' +
                ", typeImgUrl='" + typeImgUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
