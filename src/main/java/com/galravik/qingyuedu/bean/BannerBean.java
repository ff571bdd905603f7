/*
 * Read-only banner record holding a channel id, an image URL, a title and a link URL. It has no
 * setters, so its fields are filled only by deserialization or reflection.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
    private int channel_id;
    private String image_url;
    private String title;
    private String url;

    public int getChannel_id() {
        return channel_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
