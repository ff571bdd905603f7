/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class DetailCategoryBean implements Serializable {
}
