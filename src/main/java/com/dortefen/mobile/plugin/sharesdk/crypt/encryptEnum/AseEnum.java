package com.dortefen.mobile.plugin.sharesdk.crypt.encryptEnum;

/**
 * The AES cipher modes of EncryptUtil.
 */
public enum AseEnum {
    CBC_PKCS5PADDING
}
