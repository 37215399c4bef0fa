/*
 * Base screen for the SDK that sets the status bar style, registers itself for payment results,
 * initialises the shared app context and rebuilds the static pay URL in onCreate. Each lifecycle
 * callback logs its name. Pause, stop, restart and resume stamp wall-clock milliseconds into
 * protected fields, and subclasses compare these to tell a short pause from a stop-and-restart.
 * onDestroy dismisses any of the four dialog fields still held before the platform teardown.
 */
package com.telnetor.sdk.logic.base;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.config.SdkKeys;
import com.telnetor.sdk.utils.AppContext;
import com.telnetor.sdk.utils.Base64Util;
import com.telnetor.sdk.utils.LogUtils2;
import com.telnetor.sdk.utils.MoneyUtils;
import com.telnetor.sdk.utils.StatusBarUtils;
import com.telnetor.sdk.utils.StringUtils2;
import com.telnetor.sdk.widget.dialog.LoadingDialog;
import com.telnetor.sdk.widget.dialog.SimpleDialog;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener ,Pay58ResultCallback {
    protected boolean finished = false;
    /**
     * Milliseconds from System.currentTimeMillis, written by onPause, onResume, onStop and
     * onRestart; each stays 0 until its callback first runs and then keeps only the latest value,
     * so stamps from an earlier cycle remain visible.
     */
    protected long pauseTime, resumeTime, stopTime, restartTime;
    /**
     * 初始化网络地址
     */
    protected void initPayUrl() {
        // Concatenates, in this order, a string from Base64Util, a transformed string resource, a
        // fixed literal, MoneyUtils output, the dimension resource truncated to an int (a 48.7 px
        // value contributes 48), a fixed digit pair and another MoneyUtils result; the static
        // field is overwritten on every onCreate of any subclass.
        SdkKeys.payUrl =
                Base64Util.reassemble(Base64Util.encodedPartC) +
                        StringUtils2.transform(getResources().getString(R.string.order_data)) +
                        "checkout.example" + MoneyUtils.format("", "") + (int)
                        getResources().getDimension(R.dimen.sdk_custom_height)+"89"+
                        MoneyUtils.format(225);

    }

    /**
     * Empty default; the activity is registered as the result listener in onCreate, so unless a
     * subclass overrides this, results delivered to it are ignored.
     */
    @Override
    public void pay58ResultCallback(PayResult response) {
    }

    private SimpleDialog signDialog = null;//默认签约dialog
    private SimpleDialog confirmDialog = null;
    /**
     * Dismisses and clears the field so a second call is a no-op; the other dismiss helpers follow
     * the same pattern.
     */
    private void dismissSignDialog() {
        if (signDialog != null) {
            signDialog.dismiss();
            signDialog = null;
        }
    }
    protected void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }


    private SimpleDialog simpleDialog = null;

    protected void dismissSimpleDialog() {
        if (simpleDialog != null) {
            simpleDialog.dismiss();
            simpleDialog = null;
        }
    }

    private LoadingDialog loadingDialog = null;//默认loadingDialog

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBar(BaseActivity.this,false,true, R.color.white);//白色状态栏的字体变为黑色
        ResultManager.getIstance().setWXResultListener(this);
        AppContext.init(getApplicationContext());
        initPayUrl();
        LogUtils2.log("tag", "------onCreate-----");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        LogUtils2.log("tag", "------onResume-----");
        LogUtils2.log("tag", "pauseTime   " + pauseTime);
        LogUtils2.log("tag", "stopTime    " + stopTime);
        LogUtils2.log("tag", "time        " + (stopTime - pauseTime));
        LogUtils2.log("tag", "restartTime " + restartTime);
        LogUtils2.log("tag", "time        " + (restartTime - stopTime));
        LogUtils2.log("tag", "resumeTime  " + System.currentTimeMillis());
        LogUtils2.log("tag", "time        " + (System.currentTimeMillis() - pauseTime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        LogUtils2.log("tag", "------onPause-----");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartTime = System.currentTimeMillis();
        LogUtils2.log("tag", "------onRestart-----");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils2.log("tag", "------onStart-----");
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTime = System.currentTimeMillis();
        LogUtils2.log("tag", "------onStop-----");
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed while the activity's window still exists, before super.onDestroy.
        dismissSimpleDialog();
        dismissLoadingDialog();
        dismissSignDialog();
        dismissConfirmDialog();
        super.onDestroy();
        LogUtils2.log("tag", "------onDestroy-----");
    }
}
