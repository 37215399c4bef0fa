package com.telnetor.sdk.common;

import java.util.HashMap;

/**
 * 订单提交或支付的结果
 */
@Deprecated
public class PayResult {
	/**
	 * 结果码
	 */
	public int resultCode = -1;
	/**
	 * 错误码
	 */
	public int errorCode = -1;
	/**
	 * 错误信息
	 */
	public String errorMessage = null;

	/**
	 * 扩展参数
	 */
	public HashMap<Object, Object> extendParams = null;
}
