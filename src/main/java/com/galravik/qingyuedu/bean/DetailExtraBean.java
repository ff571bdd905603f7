/*
 * Serializable type with no fields or methods; its instances hold no state.
 */
package com.galravik.qingyuedu.bean;

import java.io.Serializable;

public class DetailExtraBean implements Serializable {
}
