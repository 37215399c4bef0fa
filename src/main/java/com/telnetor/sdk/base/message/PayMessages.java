/*
 * Maps a flow index to fixed result texts for success, failure and cancel, one array per outcome
 * with the same order in each.
 */
package com.telnetor.sdk.base.message;

/** Result texts by flow: 0 pay, 1 recharge, 2 contract. */
public class PayMessages {
    private static final String[] SUCCESS = {"支付成功", "充值成功", "签约成功"};
    private static final String[] FAIL = {"支付失败", "充值失败", "签约失败"};
    private static final String[] CANCEL = {"支付取消", "充值取消", "签约取消"};

    private static String pick(String[] texts, int payType) {
        // Indexes 0 to 2 pick their own text, and anything else falls back to index 0, so
        // failMessage(5) and failMessage(-1) both return the pay failure text.
        return texts[payType >= 0 && payType < texts.length ? payType : 0];
    }

    public static String successMessage(int payType) {
        return pick(SUCCESS, payType);
    }

    public static String failMessage(int payType) {
        return pick(FAIL, payType);
    }

    public static String cancelMessage(int payType) {
        return pick(CANCEL, payType);
    }
}
