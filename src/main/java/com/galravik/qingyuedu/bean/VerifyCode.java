/*
 * Adds nothing to BaseResultBean; only error and errmsg carry information.
 */
package com.galravik.qingyuedu.bean;

public class VerifyCode extends BaseResultBean {
}
