/*
 * Holds the signed order data that WeChatPay.sendRequest copies, field by field, into a WeChat
 * payment request.
 */
package com.dortefen.mobile.imkit.chat.redpacket.pay;

import java.io.Serializable;

/**
 * 微信，签名model
 */
public class WeChatSignModel implements Serializable {

	public String appid;
	public String noncestr;
	public String partnerid;
	public String prepayid;
	public String sign;
	public String timestamp;
	public String signPackage;
}
