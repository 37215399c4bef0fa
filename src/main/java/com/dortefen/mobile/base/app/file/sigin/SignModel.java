package com.dortefen.mobile.base.app.file.sigin;

/**
 * The server's answer to a file signature request.
 */
public class SignModel {
    public String sign;
}
