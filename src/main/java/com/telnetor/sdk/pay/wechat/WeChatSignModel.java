/*
 * Holds the values WeChatPay copies one to one into a PayReq; payId is not sent to WeChat.
 */
package com.telnetor.sdk.pay.wechat;

import java.io.Serializable;

/** WeChat pay request parameters from the cashier. */
public class WeChatSignModel implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timestamp;
    public String packageValue;
    public String sign;
    public String payId;
}
