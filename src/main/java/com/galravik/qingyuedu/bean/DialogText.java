/*
 * Mutable holder for four dialog strings: a title, a body, and the positive and negative texts.
 * Each has a plain getter and setter with no checks, and each stays null until set, so code that
 * shows the dialog has to handle missing texts.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class DialogText implements Serializable {
    private String title;
    private String body;
    private String positive;
    private String negative;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getNegative() {
        return negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }
}
