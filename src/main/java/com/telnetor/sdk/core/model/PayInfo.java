package com.telnetor.sdk.core.model;

public class PayInfo {
	public int payStatus = -1;      // 支付结果状态
	public String payMessage = null;      // 支付状态描述信息
	public String orderId;//商家订单号
	public String payCode;//充值单号
	public String amount;//订单金额
}
