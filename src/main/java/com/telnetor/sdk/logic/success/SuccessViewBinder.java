/*
 * Binds the success layout's views and fills them from account and order models. showAccount sets
 * the title, unit and balance text; showOrder sets the amount, serial number, payment time and
 * which sections are visible. A click on the copy label puts the serial number on the clipboard. A
 * click on the finish button sends a success result to ResultManager and closes the activity. Each
 * click is also reported to the listener given by setTracker.
 */
package com.telnetor.sdk.logic.success;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.utils.DeviceUtils2;

import java.text.SimpleDateFormat;

public class SuccessViewBinder implements View.OnClickListener {

    private Activity activity;
    private TextView titleView;
    private TextView moneyView;
    private TextView moneyUnitView;
    private TextView payTimeView;
    private TextView serialNumberView;
    private TextView serialCopyView;
    private Button finishButton;
    private TextView accountTypeView;
    private View payTimeLayout;
    private View balanceAllLayout;
    private TextView balanceAllTitleView;
    private TextView balanceAllView;

    /**
     * onClick uses this without a null check, so setTracker must be called before either clickable
     * view can be tapped.
     */
    private SuccessTracker.TrackListener tracker;

    public SuccessViewBinder(Activity activity, View view) {
        this.activity = activity;
        bindViews(view);
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.pay58sdk_success_title);
        moneyView = view.findViewById(R.id.pay58sdk_success_money);
        moneyUnitView = view.findViewById(R.id.pay58sdk_success_money_unit);
        payTimeView = view.findViewById(R.id.pay58sdk_success_pay_time);
        serialNumberView = view.findViewById(R.id.pay58sdk_success_serial_number);
        serialCopyView = view.findViewById(R.id.pay58sdk_success_serial_number_copy);
        finishButton = view.findViewById(R.id.pay58sdk_success_finish);
        accountTypeView = view.findViewById(R.id.pay58sdk_success_account_type);
        payTimeLayout = view.findViewById(R.id.pay58sdk_success_pay_time_layout);
        balanceAllLayout = view.findViewById(R.id.pay58sdk_success_account_balance_all_layout);
        balanceAllTitleView = view.findViewById(R.id.pay58sdk_success_account_balance_all_text);
        balanceAllView = view.findViewById(R.id.pay58sdk_success_account_balance_all);

        // Both views share this listener, and onClick tells them apart by view id.
        serialCopyView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * 复制文本到剪切板
     *
     * @param copyValue 需要copy的文本
     */
    private void copyToClipboard(String copyValue) {
        // Empty text copies nothing and shows no toast, but onClick still reports the copy to the
        // tracker.
        if (!TextUtils.isEmpty(copyValue)) {
            // 获取剪贴板服务
            ClipboardManager systemService= (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建剪贴板数据,参数分别为标签（可自定义）、需要复制的文本
            ClipData clipData = ClipData.newPlainText(null, copyValue);
            // 为剪贴板设置数据
            systemService.setPrimaryClip(clipData);
            Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns 0 for any input that does not parse, including null, because the
     * NullPointerException from trim is caught. " 12.50 " gives 12.5.
     */
    private double parseAmount(String value) {
        double amount = 0;
        try {
            amount = Double.parseDouble(value.trim());
        } catch (Exception e) {
            amount = 0;
        }
        return amount;
    }

    //显示支付账户类型
    public void showAccount(AccountInfoModel model) {
        // Fields are joined by string concatenation, so a null name, amount or unit shows as the
        // text "null".
        moneyUnitView.setText(model.accountUnitCNY);
        titleView.setText(model.accountName + "充值");
        accountTypeView.setText(model.accountName + "：");
        balanceAllTitleView.setText(model.accountName + "余额：");
        balanceAllView.setText(model.remainMoney + model.accountUnitCNY);
    }

    //显示订单信息
    public void showOrder(OrderModel orderModel,String accountName) {
        if (orderModel != null) {
            // An order amount that is not a number is shown as the formatted value of 0.
            double dPayamount = parseAmount(orderModel.orderMoney);
            moneyView.setText(DeviceUtils2.formatAmount(dPayamount));
            serialNumberView.setText(orderModel.payId);
            // Formats in the device's default time zone and locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long finishTime = 0;
            // finishTime must be epoch milliseconds written as a decimal string. Anything else,
            // such as an empty string, shows the current time instead.
            try {
                finishTime = Long.parseLong(orderModel.finishTime);
            } catch (Exception e) {
                finishTime = System.currentTimeMillis();
            }
            payTimeView.setText(dateFormat.format(finishTime));

            // In recharge mode the title and balance section are shown and the payment time is
            // hidden. Any other account name, including null, gives the reverse.
            if (TextUtils.equals(accountName, "recharge")) {
                payTimeLayout.setVisibility(View.GONE);
                balanceAllLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            } else {
                payTimeLayout.setVisibility(View.VISIBLE);
                balanceAllLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void setTracker(SuccessTracker.TrackListener listener) {
        tracker = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay58sdk_success_serial_number_copy) {
            copyToClipboard(serialNumberView.getText().toString());
            tracker.track("1", "sucCopy");
        } else if (id == R.id.pay58sdk_success_finish) {
            PayResult mPayResult = new PayResult();
            mPayResult.resultCode = 0;
            mPayResult.resultMessage = activity.getString(R.string.dialog_pay_success);
            ResultManager.getIstance().resultCallback(mPayResult);
            tracker.track("1", "sucFinish");
            activity.finish();
        }
    }
}
