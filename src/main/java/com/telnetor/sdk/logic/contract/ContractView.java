/*
 * Android side of the signing screen for ContractPresenter: it resolves strings, builds WeChatPay
 * objects, shows toasts, loading and a single confirm dialog, and passes destruction and dialog
 * clicks back through the ContractCallback set by setCallback.
 */
package com.telnetor.sdk.logic.contract;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.logic.base.BaseDialogHelper;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.widget.dialog.CommonDialog;

public class ContractView extends BaseDialogHelper {
    private FragmentActivity activity;
    private ContractListener.ContractCallback callback;
    private CommonDialog dialog;

    public ContractView(Activity activity, View root) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) activity;
    }

    public WeChatPay createWeChatPay(WeChatSignModel wxSignModel) {
        return new WeChatPay(activity, wxSignModel);
    }

    public String getString(int id) {
        return activity.getString(id);
    }

    public void setCallback(ContractListener.ContractCallback callback) {
        this.callback = callback;
    }

    public void showToast(String errorMessage) {
        super.showToast(activity, errorMessage);
    }

    /**
     * A dialog already showing makes this call a no-op; a hidden leftover is dismissed and
     * replaced.
     */
    public void showConfirmDialog(String errorMessage, String okButtonText) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            } else {
                dialog.dismiss();
                dialog = null;
            }
        }
        dialog = new CommonDialog.Builder(activity).setMessage(errorMessage).setEnterButton(okButtonText).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;

                    // onCancelled runs before onFinish so the failure result is stored before it
                    // is delivered; callback must already be set.
                    callback.onCancelled();
                    callback.onFinish();
                }
            }
        }).create();
        dialog.show();
        // Width is set after show() to 70% of the screen width, truncated: a 1080 px screen gives
        // 756 px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (com.telnetor.sdk.utils.ScreenUtils2.getScreenWidth(activity) * 0.7);
        dialog.getWindow().setAttributes(lp);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void showLoading(String msg) {
        if (activity != null) {
            showLoadingDialog(activity, msg);
        }
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Lets the presenter set finished so that replies arriving after destruction are ignored.
     */
    public void notifyViewDestroyed() {
        if (callback != null) {
            callback.onViewDestroyed();
        }
    }

    public void finishActivity() {
        activity.finish();
    }
}
