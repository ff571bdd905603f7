/*
 * Read-only logo path and name. With no setters, both are filled only by deserialization or
 * reflection.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class DetailSourceBean implements Serializable {
    private String logo_path;
    private String name;

    public String getLogo_path() {
        return logo_path;
    }

    public String getName() {
        return name;
    }
}
