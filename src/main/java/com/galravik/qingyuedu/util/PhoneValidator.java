/*
 * Checks phone, QQ and mail formats by matching the whole string against a regex; null is always
 * invalid.
 */
package com.galravik.qingyuedu.util;

/**
 * 手机号、QQ号和邮箱的格式检查
 */
public class PhoneValidator {

    /** 11位大陆手机号 */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidQq(String qq) {
        // Five to eleven digits with no leading zero, so "0123" fails.
        return qq != null && qq.matches("[1-9]\\d{4,10}");
    }

    public static boolean isValidMail(String mail) {
        return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
