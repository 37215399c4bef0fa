/*
 * Hashes the UTF-8 bytes of the text with SHA-1 and writes the 20 digest bytes as 40 lower-case
 * hex digits. Null input, or any failure while hashing, gives "".
 */
package com.dortefen.mobile.base.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-1 digest of UTF-8 text as lower-case hex.
 */
public class SHA {

    public static String digest(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The & 0xff turns a negative byte such as -1 into 255 before formatting, and %02x
                // pads small values, for example 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
