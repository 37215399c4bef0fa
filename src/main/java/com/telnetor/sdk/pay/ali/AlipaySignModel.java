package com.telnetor.sdk.pay.ali;

/** Alipay order parameters from the cashier; orderString (or orderInfo) is used as is when set. */
public class AlipaySignModel {
    public String payId;
    public String orderString;
    public String orderInfo;
    public String inputCharset;
    public String body;
    public String itBPay;
    public String notifyUrl;
    public String outTradeNo;
    public String partner;
    public String paymentType;
    public String sellerId;
    public String service;
    public String subject;
    public String totalFee;
    public String sign;
    public String signType;
}
