/*
 * Hashes text with MD5 and writes each of the 16 bytes as two hex digits.
 */
package com.dortefen.mobile.base.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digest of UTF-8 text as lower-case hex.
 */
public class Md5 {

    public static String encoderByMd5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask reads the byte as unsigned, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including null text, gives an empty string.
            return "";
        }
    }
}
