/*
 * Mutable holder for an icon string and a name, both null until set. It is Serializable, so it can
 * travel in an Intent or a Bundle.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class SourceBean implements Serializable {
    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
