/*
 * Device-identifier hashing and session-token handling for login.
 */
package com.galravik.qingyuedu.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备标识摘要和登录token
 */
public class DataUtils {

    /** MD5十六进制摘要 */
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(Charset.forName("UTF-8")));
            // Signum 1 reads the digest as a positive number and %032x keeps leading zeros, so a
            // digest starting with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 从mix中截出的token即为会话token，原样保存并随请求发回 */
    public static String parseToken(String token) {
        return token;
    }
}
