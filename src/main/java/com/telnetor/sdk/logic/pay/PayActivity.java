package com.telnetor.sdk.logic.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.telnetor.sdk.R;
import com.telnetor.sdk.logic.base.BaseActivity;

/**
 * The cashier page: PaymentPresenter shows the order, the balance and the ways to pay;
 * PayController talks to the cashier and reports the result when the page closes.
 */
public class PayActivity extends BaseActivity {
    private PaymentPresenter presenter;
    private PayController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.pay58sdk_payment_layout, null);
        presenter = new PaymentPresenter(this, view);
        controller = new PayController(presenter);
        controller.init(getIntent());
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeTime > pauseTime && pauseTime > 0) {
            controller.onWeChatReturn();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks before the payment is abandoned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.showAbandonDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
