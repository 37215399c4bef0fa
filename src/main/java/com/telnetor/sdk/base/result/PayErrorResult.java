/*
 * Error result extending PayResult, with errorCode starting at -1000 and errorMessage starting at
 * null.
 */
package com.telnetor.sdk.base.result;

import com.telnetor.sdk.base.common.PayResult;

/** 订单提交或支付的结果 */
public class PayErrorResult extends PayResult {
    public int errorCode = -1000;
    public String errorMessage = null;
}
