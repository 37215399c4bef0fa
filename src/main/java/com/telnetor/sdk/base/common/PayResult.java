package com.telnetor.sdk.base.common;

/**
 * 订单提交或支付的结果: resultCode 0 success, -1 fail, -2 cancel, 1 and 3 in progress, 2 pending
 * contract. Extends the deprecated result so that deprecated listeners get the same values.
 */
public class PayResult extends com.telnetor.sdk.common.PayResult {
    /** 0 pay, 1 recharge, 2-4 contract types. */
    public int type;
    public String resultMessage = null;
}
