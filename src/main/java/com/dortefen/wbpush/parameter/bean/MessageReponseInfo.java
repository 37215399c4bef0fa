package com.dortefen.wbpush.parameter.bean;

/**
 * The push server's reply: 0 is success.
 */
public class MessageReponseInfo {
    public int msgCode;
    public String msgdesc;
}
