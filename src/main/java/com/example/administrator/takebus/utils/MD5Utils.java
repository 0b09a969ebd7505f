/*
 * Hashes a string's UTF-8 bytes with MessageDigest and returns the hex text.
 */
package com.example.administrator.takebus.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 32 位小写 MD5，例如 "123456" 得到 e10adc3949ba59abbe56e057f20f883e
     */
    public static String MD532(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and padding to two digits keeps each byte at two characters,
                // e.g. -1 gives "ff" and 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
