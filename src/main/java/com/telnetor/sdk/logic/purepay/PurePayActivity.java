/*
 * Hosts one payment: onCreate builds PayUi and PayController and starts the flow from the
 * launching intent. The back key is swallowed, so the screen closes only through the controller.
 * On resume it compares timing fields from BaseActivity to decide between a delayed status check
 * (message 1), a synthetic WeChat cancel (message 2), a direct check or nothing. ResultHandler
 * carries out these delayed actions on the controller.
 */
package com.telnetor.sdk.logic.purepay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.telnetor.sdk.R;
import com.telnetor.sdk.base.result.PayErrorResult;
import com.telnetor.sdk.logic.base.BaseActivity;

public class PurePayActivity extends BaseActivity {

    private PayUi payUi;
    private PayController payController;

    private ResultHandler resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.pay58sdk_contract_layout , null);
        payUi = new PayUi(this);
        payController = new PayController(payUi);
        // The info request starts here, before the layout is set.
        payController.handleIntent(getIntent());
        setContentView(view);
        resultHandler = new ResultHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(payUi != null){
            payUi.notifyDestroyed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Consuming back keeps the user on this screen until a result is delivered.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(pauseTime > resumeTime){
            //说明进入第三方页面
            resultHandler.removeMessages(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(payController != null) {
            // Example: pause at 10000, stop at 10300 and restart at 15000 give 300 < 1000 and 4700
            // > 1000, so a status check is posted to run after one second.
            if(stopTime - pauseTime< 1000) {
                //没有执行onStop说明进入微信页面再返回用户不付款
                if (restartTime - stopTime > 1000) {
                    resultHandler.sendEmptyMessageDelayed(1,1000);
                } else if (stopTime == 0 && pauseTime != 0) {
                    //用户先进入微信又立马返回用户不付款
                    resultHandler.sendEmptyMessageDelayed(2,1000);
                }
            }else {
                // A resume within one second of the pause does nothing; a later one checks the
                // order at once.
                if(System.currentTimeMillis() - pauseTime <= 1000){
                    //什么也不做
                }else {
                    payController.checkPayOnResume();
                }
            }
        }
    }

    private class  ResultHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                payController.checkPayOnResume();
            }else if(msg.what == 2) {
                // A stored code 0 means a success callback already arrived, so no cancel is
                // synthesized.
                if(payController.getPayResultCode() == 0){
                    return;
                }
                if(TextUtils.equals(payController.getPayWay(), "wechat")){
                    PayErrorResult errorResult = new PayErrorResult();
                    errorResult.resultCode = -2;
                    errorResult.resultMessage = getString(R.string.pay58sdk_rec_cancel);
                    // The synthetic -2 takes the cancel path: it finishes with the cancel result
                    // and reports the status.
                    payController.pay58ResultCallback(errorResult);
                }
            }
        }
    }
}
