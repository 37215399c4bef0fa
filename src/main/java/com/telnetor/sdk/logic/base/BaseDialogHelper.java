/*
 * Helper owning a reusable loading dialog and a network-error dialog for a given activity; the
 * error dialog closes itself 2.5 s after being shown.
 */
package com.telnetor.sdk.logic.base;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.telnetor.sdk.widget.dialog.LoadingDialog;
import com.telnetor.sdk.widget.dialog.NetErrorDialog;

public class BaseDialogHelper {
    private LoadingDialog loadingDialog = null;

    public void dismissLoadingDialog() {
        // Only a showing dialog is dismissed and cleared; a created but hidden one is kept and
        // reused by showLoadingDialog with its first message. Exceptions from dismiss are printed
        // and swallowed.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(Activity activity, String message) {
        // Repeat calls while visible are ignored, so a new message is not applied.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(activity).setMessage(message).create();
        }
        loadingDialog.show();
    }

    private NetErrorDialog netErrorDialog = null;

    protected void showNetErrorDialog(Activity act) {
        if(null != netErrorDialog && netErrorDialog.isShowing()){
            return;
        }

        if(null == netErrorDialog){
            netErrorDialog = new NetErrorDialog.Builder(act).create();
        }
        netErrorDialog.show();
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; 2500 ms later the dialog is closed if it is still showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != netErrorDialog && netErrorDialog.isShowing()) {
                    netErrorDialog.dismiss();
                    netErrorDialog = null;
                }
            }
        }, 2500);
    }
}
