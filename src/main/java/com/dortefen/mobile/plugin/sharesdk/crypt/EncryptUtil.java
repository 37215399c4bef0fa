package com.dortefen.mobile.plugin.sharesdk.crypt;

/**
 * Decrypts the app's ShareSDK and WeChat keys, which its string resources ("share_sdk", "wechat",
 * "wechat_moments") keep encrypted, one cipher per constant. Neither the keys nor those resources
 * are in this tree, and no decoder for the code's hidden strings is written here: nothing is
 * decrypted and every call answers null, so the platforms stay unregistered.
 */
public enum EncryptUtil {
    AES_ENCRYPT, DES_ENCRYPT, DES3_ENCRYPT;

    public String decryptBase64(String data, Enum<?> mode) {
        return null;
    }
}
