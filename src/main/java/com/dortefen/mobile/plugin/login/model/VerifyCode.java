/*
 * Plain holder for a code string and a message string.
 */
package com.dortefen.mobile.plugin.login.model;

public class VerifyCode {

    public String code;
    public String msg;
}
