/*
 * Runs an Alipay payment on a background thread and reports its outcome. alipay builds or takes
 * the order string and starts a PayThread, which calls PayTask.pay and posts the raw result to
 * MyHandler. The handler calls handlePayResult, which maps the result through AliResultUnit into a
 * PayErrorResult and passes it to the callback set by setPayResultListener. A new request is
 * ignored while a PayThread is still alive.
 */
package com.telnetor.sdk.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.message.PayMessages;
import com.telnetor.sdk.base.result.PayErrorResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 类 描述 ：调用阿里支付SDK
 */
public class Alipay {

    private static final int MSG_PAY_RESULT = 1;
    private int payType;
    /**
     * Must be set through setPayResultListener before a result arrives, because handlePayResult
     * calls it without a null check.
     */
    private Pay58ResultCallback resultCallback = null;
    private Handler handler = null;
    private PayThread payThread;
    private Activity activity;

    public Alipay(Activity activity, int payType) {
        // A Handler created without a Looper argument binds to the creating thread's Looper, so
        // Alipay must be created on a Looper thread such as the main thread. Results are then
        // handled on that thread.
        this.handler = new MyHandler(this);
        this.payType = payType;
        this.activity = activity;
    }

    private void handlePayResult(String result) {
        int code = -1;
        String msg = "";
        PayErrorResult mPayResult = new PayErrorResult();
        try {
            if (!TextUtils.isEmpty(result)) {
                HashMap<String, String> map = AliResultUnit.dealResult(result);
                // An unknown status gives an empty map, so parseInt(null) throws and errorCode
                // falls back to 4000 with the system error message. A null or empty result never
                // reaches this point and leaves errorCode unset.
                if (map != null) {
                    try {
                        mPayResult.errorCode = Integer.parseInt(map.get("code"));
                        mPayResult.errorMessage = map.get("msg");
                    } catch (Exception e) {
                        mPayResult.errorCode = AliResultUnit.CODE_SYSTEM_ERROR;
                        mPayResult.errorMessage = AliResultUnit.MSG_SYSTEM_ERROR;
                    }
                }
                boolean isSuccess = result.contains("success=\"true\"");
                // Only the resultStatus field decides: 9000 success, 6001 cancel, anything else
                // failure.
                if (result.contains("resultStatus={9000}")) {
                    // resultCode uses the SDK's own scheme: 0 for success, -2 for cancelled, -1
                    // for failure. The Alipay status code is kept separately in errorCode.
                    code = 0;
                    msg = PayMessages.successMessage(payType);
                } else if (result.contains("resultStatus={6001}")) {
                    code = -2;
                    msg = "已取消支付";
                } else {
                    code = -1;
                    msg = PayMessages.failMessage(payType);
                }
            } else {
                code = -1;
                msg = PayMessages.failMessage(payType);
            }
        } catch (Exception e) {
            code = -1;
            msg = PayMessages.failMessage(payType);
        }

        mPayResult.resultCode = code;
        mPayResult.resultMessage = msg;
        resultCallback.pay58ResultCallback(mPayResult);
    }

    public void alipay(AlipaySignModel signModel) {
        // The order string is built even when a running payment makes this call return early.
        String orderParam = getOrderInfo(signModel);
        try {
            if (payThread != null) {
                // A request made while a payment is in progress is dropped silently. A finished
                // Thread cannot be started again, so a fresh PayThread replaces it.
                if (payThread.isAlive()) {
                    return;
                } else {
                    payThread = null;
                    payThread = new PayThread(orderParam);
                }
            } else {
                payThread = new PayThread(orderParam);
            }
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void alipay(String orderParam) {
        try {
            if (payThread != null) {
                if (payThread.isAlive()) {
                    return;
                } else {
                    payThread = null;
                    payThread = new PayThread(orderParam);
                }
            } else {
                payThread = new PayThread(orderParam);
            }
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOrderInfo(AlipaySignModel signModel) {
        // Each field becomes key="value", joined by & in a fixed order that ends with sign and
        // sign_type; a null field is written as "null". For example, inputCharset utf-8 starts the
        // string with _input_charset="utf-8".
        return "_input_charset=\"" + signModel.inputCharset
                + "\"&body=\"" + signModel.body
                + "\"&it_b_pay=\"" + signModel.itBPay
                + "\"&notify_url=\"" + signModel.notifyUrl
                + "\"&out_trade_no=\"" + signModel.outTradeNo
                + "\"&partner=\"" + signModel.partner
                + "\"&payment_type=\"" + signModel.paymentType
                + "\"&seller_id=\"" + signModel.sellerId
                + "\"&service=\"" + signModel.service
                + "\"&subject=\"" + signModel.subject
                + "\"&total_fee=\"" + signModel.totalFee
                + "\"&sign=\"" + signModel.sign
                + "\"&sign_type=\"" + signModel.signType + "\"";
    }

    private class PayThread extends Thread {
        private String orderInfo = null;
        private int retryCount = 0;

        PayThread(String info) {
            this.orderInfo = info;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(activity);
            // PayTask.pay blocks until Alipay returns a result, which is why it runs on this
            // thread.
            final String result = alipay.pay(orderInfo, true);
            // 结果为空时最多重试3次
            if (TextUtils.isEmpty(result) && retryCount < 3) {
                // Retries by calling run again on the same thread after 50 ms, so an empty result
                // can lead to at most four pay calls. After the last one, the empty result is
                // posted and handlePayResult reports failure.
                retryCount++;
                try {
                    sleep(50);
                    this.run();
                } catch (Exception ex) {
                    // If sleep is interrupted, null is posted at once, which also ends in a
                    // failure result.
                    retryCount = 0;
                    Message msg = new Message();
                    msg.what = MSG_PAY_RESULT;
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
                return;
            }
            retryCount = 0;
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    public boolean isAlive() {
        return payThread != null && payThread.isAlive();
    }

    public void setPayResultListener(Pay58ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    static class MyHandler extends Handler {
        /**
         * Held weakly, so a message that arrives after the Alipay object has been collected is
         * dropped.
         */
        private WeakReference<Alipay> alipayRef;

        MyHandler(Alipay alipay) {
            alipayRef = new WeakReference<>(alipay);
        }

        @Override
        public void handleMessage(Message msg) {
            if (alipayRef == null) {
                return;
            }
            Alipay alipay = alipayRef.get();
            if (alipay == null) {
                return;
            }

            String result = (String) msg.obj;
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    alipay.handlePayResult(result);
                    break;
                default:
                    break;
            }
        }
    }
}
