package com.dortefen.mobile.plugin.sharesdk.crypt.encryptEnum;

/**
 * The DES cipher modes of EncryptUtil.
 */
public enum DesEnum {
    CBC_PKCS5PADDING
}
