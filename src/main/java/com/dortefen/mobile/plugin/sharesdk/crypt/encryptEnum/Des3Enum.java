package com.dortefen.mobile.plugin.sharesdk.crypt.encryptEnum;

/**
 * The DESede cipher modes of EncryptUtil.
 */
public enum Des3Enum {
    CBC_PKCS5PADDING
}
