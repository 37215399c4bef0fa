/*
 * Android side of the payment flow. It gives PayController strings, spinners, toasts, a single
 * error dialog and Alipay and WeChatPay objects bound to PurePayActivity, and finishes that
 * activity on request. It keeps the controller as its listener and calls it back when the error
 * dialog is confirmed or the activity is destroyed.
 */
package com.telnetor.sdk.logic.purepay;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telnetor.sdk.logic.base.BaseDialogHelper;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.ScreenUtils2;
import com.telnetor.sdk.widget.dialog.CommonDialog;

public class PayUi extends BaseDialogHelper {
    private CommonDialog dialog;
    /**
     * Set by PayController's constructor; the dialog button and notifyDestroyed call back through
     * it.
     */
    private PayListeners.Listener listener;
    private PurePayActivity activity;

    public PayUi(PurePayActivity activity) {
        this.activity = activity;
    }

    public WeChatPay createWeChatPay(WeChatSignModel sign) {
        return new WeChatPay(activity,sign);
    }

    public String getString(int paramInt) {
        return activity.getString(paramInt);
    }

    public void setListener(PayListeners.Listener listener) {
        this.listener = listener;
    }

    public void showLoading(String loading) {
        if (activity != null) {
            showLoadingDialog(activity, loading);
        }
    }

    /**
     * Keeps at most one dialog. While one is showing, new requests are dropped; a leftover hidden
     * dialog is discarded and replaced.
     */
    public void showDialog(String str, String okStr) {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }else {
                return;
            }
        }
        dialog = new CommonDialog.Builder(activity)
                .setMessage(str)
                .setEnterButton(okStr)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the dialog ends the whole payment as a failure, not just the
                        // dialog.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                            listener.setFailResult();
                            listener.finishWithResult();
                        }
                    }
                })
                .create();
        dialog.show();
        // The dialog is resized after show() to 70% of the screen width, so 1080 pixels give 756.
        int width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.7);
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.width = width;
        dialog.getWindow().setAttributes(localLayoutParams);
    }

    public Alipay createAlipay() {
        return new Alipay(activity, 0);
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void finishActivity() {
        activity.finish();
    }

    public void notifyDestroyed() {
        // Marking the controller finished makes network answers that arrive after destruction be
        // ignored.
        if (listener != null){
            listener.markFinished();
        }
    }
}
