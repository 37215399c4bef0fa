/*
 * Serializable holder of four payment-channel strings as public fields, with no logic.
 */
package com.telnetor.sdk.core.model;

import java.io.Serializable;

public class ChannelInfo implements Serializable{
	public String alipay;    // 支付宝支付渠道
	public String wechat;    // 微信支付渠道
	public String transfer;
	public String eRmbPay;
}
