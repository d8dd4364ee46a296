package com.talveto.app.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Utils {

    /**
     * 32位小写MD5，例如 md5("") 为 "d41d8cd98f00b204e9800998ecf8427e"
     */
    public static String md5(String str) {
        try {
            // UTF-8 is fixed so the digest does not depend on the device's default charset. A null
            // str throws before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, with a leading zero below 0x10.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform ships MD5, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
