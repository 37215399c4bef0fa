/*
 * Shows the payment success screen: onCreate inflates the layout, wraps it in a SuccessViewBinder,
 * and passes the launching Intent to a SuccessPresenter before showing the view. AppContext is set
 * up in onCreate and released in onDestroy. Leaving by the back key reports a success result (code
 * 0) to ResultManager, then finishes the activity.
 */
package com.telnetor.sdk.logic.success;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.utils.AppContext;

/**
 * @apiNote 支付成功结果
 */
public class SuccessActivity extends FragmentActivity {

    private SuccessPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.init(getApplicationContext());
        View view = LayoutInflater.from(this).inflate(R.layout.pay58sdk_success_layout, null);
        presenter = new SuccessPresenter(new SuccessViewBinder(this, view));
        // The Intent is handled before setContentView, so the view is filled before it is shown.
        presenter.handleIntent(getIntent());
        setContentView(view);
        presenter.track("1", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports success rather than cancellation, the same result as the finish button in
        // SuccessViewBinder. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PayResult mPayResult = new PayResult();
            mPayResult.resultCode = 0;
            mPayResult.resultMessage = getString(R.string.dialog_pay_success);
            ResultManager.getIstance().resultCallback(mPayResult);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
