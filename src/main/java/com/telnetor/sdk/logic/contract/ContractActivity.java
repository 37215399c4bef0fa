/*
 * Hosts the signing screen: onCreate wires ContractView to ContractPresenter, which reads the
 * intent and starts signing at once. Lifecycle stamps from BaseActivity decide, through a
 * main-thread Handler, when to recheck the result after the screen is stopped and restarted.
 */
package com.telnetor.sdk.logic.contract;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.telnetor.sdk.R;
import com.telnetor.sdk.logic.base.BaseActivity;

public class ContractActivity extends BaseActivity {
    private ContractView contractView;
    private ContractPresenter contractPresenter;
    private ContractHandler dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.pay58sdk_contract_layout, null);
        contractView = new ContractView(this, rootView);
        contractPresenter = new ContractPresenter(contractView);
        contractPresenter.handleIntent(getIntent());
        setContentView(rootView);
        dialogHelper = new ContractHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contractView != null) {
            contractView.notifyViewDestroyed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; the screen closes only through the presenter.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Base onPause has just stamped pauseTime, so it is normally after the last resume, and a
        // queued recheck is dropped while paused.
        if (pauseTime > resumeTime) {
            dialogHelper.removeMessages(ContractHandler.WHAT_RECHECK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contractView != null) {
            // Both stamps are 0 on first resume, so no recheck runs; stopped at 10000 and
            // restarted at 15000 gives 5000 > 100, so a recheck runs 1 s later.
            if (restartTime - stopTime > 100) {
                // 延迟 1s
                dialogHelper.sendEmptyMessageDelayed(ContractHandler.WHAT_RECHECK, 1000);
            }
        }
    }

    /**
     * 主要用于重新查询订单状态
     */
    private class ContractHandler extends Handler {
        private static final int WHAT_RECHECK = 1;

        @Override
        public void handleMessage(Message msg) {
            contractPresenter.recheckContract();
        }
    }
}
