/*
 * One favourite entry in UserData's collect list, holding only a content id.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class Collect implements Serializable {
    private int content_id;

    public int getContent_id() {
        return content_id;
    }
}
