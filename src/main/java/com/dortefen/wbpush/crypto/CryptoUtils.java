/*
 * Wraps CipherHelper for strings: text is encoded as UTF-8, and Base64.NO_WRAP keeps the encrypted
 * result on one line with no line breaks.
 */
package com.dortefen.wbpush.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts the values the push SDK stores (see CipherHelper), as Base64 text.
 */
public class CryptoUtils {

    public static String encrypt(String key, String plain) throws Exception {
        return CipherHelper.encrypt(key, plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A decoded payload of 16 bytes or fewer holds no cipher text after the IV, so CipherHelper
     * returns null. That null is turned into an IllegalArgumentException instead of being passed
     * on as a string.
     */
    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] plain = CipherHelper.decrypt(key, encrypted, Base64.NO_WRAP);
        if (plain == null) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        return new String(plain, StandardCharsets.UTF_8);
    }
}
