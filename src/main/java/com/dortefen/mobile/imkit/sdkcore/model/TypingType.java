/*
 * Holds two message type string constants used as typing type values.
 */
package com.dortefen.mobile.imkit.sdkcore.model;

/**
 * 适配IMLib 中的 TypingType
 */

public class TypingType {

    public static final String RC_TXT_MSG = "RC:TxtMsg";
    public static final String RC_VC_MSG = "RC:VcMsg";
}
