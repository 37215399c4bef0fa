/*
 * Runs a payment screen: it binds the views of a payment layout and shows the order title and
 * amount, a wallet balance with an on/off switch, a list of payment ways and a countdown. It
 * reports each user choice to a PayRequestHelper.PayRequestCallback, which submits, cancels or
 * fails the payment. setPayCallback and setOrder must run before the handlers that read
 * payCallback or order, and restoreState fills the way list from a Bundle. needToPayMoney,
 * walletBalance, transferFreeMoney, selectedPayWayId and canPay are shared state: the balance
 * switch, the chosen way and the transfer balance recompute them, and the pay button reads them to
 * pick a toast, the digital currency dialog or submitPay. Dialogs live in fields, are rebuilt on
 * demand and get their width set after show.
 */
package com.telnetor.sdk.logic.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.buriedpoint.BuriedPointHelper;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.base.utils.DensityUtil;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.core.model.ChallengeInfoModel;
import com.telnetor.sdk.core.model.ChannelInfo;
import com.telnetor.sdk.core.model.ERmbPayBankListModel;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.logic.base.BaseDialogHelper;
import com.telnetor.sdk.logic.success.SuccessActivity;
import com.telnetor.sdk.net.cookie.CookieStore2;
import com.telnetor.sdk.order.AgentModel;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.OrderDetailModel;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.AppContext;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.DeviceUtils2;
import com.telnetor.sdk.utils.MoneyUtils;
import com.telnetor.sdk.utils.ScreenUtils2;
import com.telnetor.sdk.widget.DividerItemDecoration;
import com.telnetor.sdk.widget.RefreshView;
import com.telnetor.sdk.widget.dialog.AgentsPayDialog;
import com.telnetor.sdk.widget.dialog.CommonDialog;
import com.telnetor.sdk.widget.digitalcurrency.DigitalCurrencyDialog;
import com.telnetor.sdk.widget.orderdetail.OrderDetailDialog;
import com.telnetor.sdk.widget.paymentway.PaymentWayAdapter;
import com.telnetor.sdk.widget.paymentway.PaymentWayDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object handles every listener on the screen: view clicks, switch check changes, refresh and
 * return events from the error view, and item picks. Three onItemClick overloads take a list
 * position, a bank model and a way model, and they differ in the checks they apply.
 */
public class PaymentPresenter extends BaseDialogHelper implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RefreshView.OnEventClickListener,
        DigitalCurrencyDialog.OnItemClickListener,
        PaymentWayAdapter.OnItemClickListener,
        PaymentWayDialog.OnItemClickListener {

    /**
     * Tapping it opens the abandon dialog, and showNetErrorView hides it while the error view is
     * up.
     */
    private TextView closeText;
    private View surplusTimeLayout;
    /**
     * The four digit views show the countdown as minute tens, minute ones, second tens and second
     * ones, cut from the "mm ss" text.
     */
    private TextView minuteTens;
    private TextView minuteOnes;
    private TextView secondTens;
    private TextView secondOnes;
    private TextView orderTitle;
    private TextView orderDetailButton;
    private TextView orderMoneyText;
    private View accountInfoLayout;
    private ImageView promoDetailIcon;
    private TextView accountName;
    private TextView accountBalance;
    /**
     * This switch has both a check-change listener and a click listener: a tap toggles it, which
     * runs onCheckedChanged, and onClick then runs on the new state.
     */
    private Switch balanceSwitch;
    private LinearLayout promoDetailLayout;
    private TextView needToPayText;
    private LinearLayout toPayLayout;
    private TextView toPayText;
    private ProgressBar toPayProgress;
    private View wayAllLayout;
    private View wechatLayout;
    private View alipayLayout;
    private View cashLayout;
    private View digitalCurrencyLayout;
    private TextView cashName;
    private TextView cashMoney;
    private ImageView cashIcon;
    private TextView cashMoneyLabel;
    private View paymentLayout;
    /**
     * This error view is shown by showNetErrorView, and its refresh and return events arrive in
     * onRefresh and onReturn.
     */
    private RefreshView refreshView;
    private PaymentWayDialog paymentWayDialog;
    private CommonDialog timeoutDialog;
    private OrderDetailDialog orderDetailDialog;
    private RecyclerView paymentWayRecycler;
    private PaymentWayAdapter paymentWayAdapter;
    /**
     * Filled by loadPayWays and pruned in place by restoreState; the adapter gets this same list,
     * so a clicked position in onItemClick indexes into it.
     */
    private ArrayList<WayToPayModel> payWays;
    /**
     * Maps a way name to whether it may be listed; restoreState reads it from the Bundle key
     * "payenable".
     */
    private HashMap<String, Boolean> enabledPayWays;
    /**
     * Bank list that the digital currency dialog receives when an eRmbPay payment starts.
     */
    private ArrayList<ERmbPayBankListModel> eRmbBankList;
    private DigitalCurrencyDialog digitalCurrencyDialog;
    private String selectedSubWalletId;
    private String selectedToken;
    /**
     * In showPaySuccess it chooses between opening SuccessActivity and reporting the result
     * through ResultManager.
     */
    private boolean successPage;
    /**
     * Set only by the countdown's onFinish; once true, the pay button opens the timeout dialog
     * instead of paying.
     */
    private boolean timeExpired;
    /**
     * Kept so that a tap on the promo icon can show this model's timestamp field as a message.
     */
    private GetInfoModel accountInfo;
    /**
     * Source of the cash way's account name and money text in refreshPayWays; stays null until
     * setTransferInfo gets a non-null model.
     */
    private TransferInfoModel transferInfo;
    /**
     * Per-way channel values that are copied into each way's wayTip, which becomes
     * selectedChannelId.
     */
    private ChannelInfo channelInfo;
    /**
     * Holds the chosen way's wayName, such as "cash" or "wechat", not its wayId;
     * getSelectedPayWayId falls back when it is empty.
     */
    private String selectedPayWayId;
    /**
     * Parsed from the token field of the account model in showAccountInfo, and subtracted from the
     * order money while the switch is on.
     */
    protected double walletBalance;
    /**
     * Parsed from the transfer model's freeMoney; the cash way is payable only when this covers
     * needToPayMoney.
     */
    protected double transferFreeMoney;
    protected Order order = null;
    /**
     * The order money minus the wallet balance while the switch is on, clamped at 0, or the full
     * order money while it is off.
     */
    protected double needToPayMoney = 0.0;
    /**
     * The chosen way's wayTip; getSelectedChannelId returns an empty string while it is null or
     * empty.
     */
    protected String selectedChannelId = null;

    private FragmentActivity activity;

    /**
     * "mm ss" yields five characters: two minute digits, a space and two second digits, so onTick
     * reads indexes 0, 1, 3 and 4.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm ss");
    public boolean enabled = true;

    /**
     * The cast needs a FragmentActivity, because the digital currency dialog is shown through
     * getSupportFragmentManager; any other Activity throws ClassCastException here.
     */
    PaymentPresenter(Activity activity, View rootView) {
        this.activity = (FragmentActivity) activity;
        bindViews(rootView);
    }

    /**
     * Reads a string resource, decodes it with Des3 and parses the result as a JSON array of
     * WayToPayModel. On any exception it prints the stack trace and leaves payWays as it was,
     * which is null on the first call.
     */
    private void loadPayWays() {
        String payWays = getStringById(R.string.sdk_way);
        try {
            this.payWays = (ArrayList<WayToPayModel>) JSON.parseArray(Des3.decode(payWays), WayToPayModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the agent dialog is already showing, the call returns so no second copy stacks; a stale
     * dialog that is not showing is dismissed and replaced. Cancel and the button both report
     * failure, dismiss the dialog and then call finishPay.
     */
    public void showAgentsDialog(AgentModel agentModel) {
        if (agentsPayDialog != null) {
            if (agentsPayDialog.isShowing()) return;
            agentsPayDialog.dismiss();
            agentsPayDialog = null;
        }

        agentsPayDialog = new AgentsPayDialog.Builder(activity)
                .setMessage(getStringById(R.string.not_recharge_online))
                .setAgentsName(agentModel.agentName)
                .setContacts(agentModel.agentId)
                .setCellPhone(agentModel.agentAddress)
                .setLandlines(agentModel.agentPhone)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        payCallback.onPayFail();
                        dismissAgentsDialog();
                        payCallback.finishPay();
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payCallback.onPayFail();
                        dismissAgentsDialog();
                        payCallback.finishPay();
                    }
                })
                .create();
        agentsPayDialog.show();

        WindowManager.LayoutParams layoutParams = agentsPayDialog.getWindow().getAttributes();
        // Width is set to 80% of the screen after show, so a 1080 px wide screen gives an 864 px
        // dialog.
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.8);
        agentsPayDialog.getWindow().setAttributes(layoutParams);
    }

    private void dismissAgentsDialog() {
        if (agentsPayDialog != null) {
            agentsPayDialog.dismiss();
            agentsPayDialog = null;
        }
    }

    /**
     * The dialog is built once and reused while the field is non-null; its button dismisses it and
     * finishes the activity, so the order cannot be paid from this screen again.
     */
    private void showTimeoutDialog() {
        if (timeoutDialog == null) {
            timeoutDialog = new CommonDialog.Builder(activity)
                    .setMessage("订单已超过允许付款时间")
                    .setEnterButton("重新购买")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTimeoutDialog();
                            activity.finish();
                        }
                    })
                    .create();
        }

        timeoutDialog.show();

        WindowManager.LayoutParams params = timeoutDialog.getWindow().getAttributes();
        params.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.7);
        timeoutDialog.getWindow().setAttributes(params);
    }

    private void dismissTimeoutDialog() {
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }
    }

    /**
     * Title and content come from the order's productName and from orderDetails when the dialog is
     * built. Dismissing clears the field, so the next tap rebuilds it with the current list. order
     * must already be set.
     */
    private void showOrderDetailDialog() {
        if (orderDetailDialog == null) {
            orderDetailDialog = new OrderDetailDialog.Builder(activity)
                    .setTitle(order.getParameter("productName"))
                    .setContent(orderDetails)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissOrderDetailDialog();
                        }
                    }).create();
        }
        orderDetailDialog.show();

        WindowManager.LayoutParams params = orderDetailDialog.getWindow().getAttributes();
        params.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.8);
        orderDetailDialog.getWindow().setAttributes(params);
    }

    private void dismissOrderDetailDialog() {
        if (orderDetailDialog != null) {
            orderDetailDialog.dismiss();
            orderDetailDialog = null;
        }
    }

    /**
     * Does nothing unless "cash" is the chosen way. Otherwise the cash row is drawn normally and
     * canPay set true when the balance covers payMoney, and drawn gray with canPay false when it
     * does not. For example, balance 50 and payMoney 80 gives gray and false; payMoney 0 passes
     * with any balance of 0 or more.
     */
    private void updateCashStyle(double cashBalance, double payMoney) {
        if (!TextUtils.equals(selectedPayWayId, "cash")) {
            return;
        }
        String balance = "cashBalance：" + cashBalance;
        String pay = "payMoney：" + payMoney;

        if (cashBalance >= payMoney) {
            // If a cash text view is missing, the method returns without changing canPay, so the
            // earlier value stands.
            if (cashName == null || cashMoney == null || cashMoneyLabel == null)
                return;
            cashName.setTextColor(ContextCompat.getColor(activity, R.color.pay58sdk_color_black));
            cashMoney.setTextColor(ContextCompat.getColor(activity, R.color.pay58sdk_color_999999));
            cashMoneyLabel.setTextColor(ContextCompat.getColor(activity, R.color.pay58sdk_color_999999));

            cashIcon.setImageResource(R.drawable.pay58sdk_cash_icon);
            canPay = true;
        } else {
            if (cashName == null || cashMoney == null || cashMoneyLabel == null)
                return;
            cashName.setTextColor(ContextCompat.getColor(activity, R.color.pay58sdk_color_cccccc));
            cashMoney.setTextColor(ContextCompat.getColor(activity, R.color.pay58sdk_color_cccccc));
            cashMoneyLabel.setTextColor(ContextCompat.getColor(activity, R.color.pay58sdk_color_cccccc));
            cashIcon.setImageResource(R.drawable.pay58sdk_cash_gray_icon);
            canPay = false;
        }
    }

    /**
     * Finds every view, gives the recycler a linear layout manager and a divider, and creates the
     * adapter and both dialogs with this object as their listener. The adapter is not attached
     * here; restoreState and refreshPayWays attach it. loadPayWays runs last, so payWays exists
     * before restoreState prunes it.
     */
    private void bindViews(View rootView) {
        closeText = rootView.findViewById(R.id.pay58sdk_payment_close_text);

        surplusTimeLayout = rootView.findViewById(R.id.pay58sdk_payment_surplus_time_layout);
        minuteTens = rootView.findViewById(R.id.pay58sdk_payment_surplus_time_minute_1);
        minuteOnes = rootView.findViewById(R.id.pay58sdk_payment_surplus_time_minute_2);
        secondTens = rootView.findViewById(R.id.pay58sdk_payment_surplus_time_second_1);
        secondOnes = rootView.findViewById(R.id.pay58sdk_payment_surplus_time_second_2);

        orderTitle = rootView.findViewById(R.id.pay58sdk_payment_order_title);
        orderDetailButton = rootView.findViewById(R.id.pay58sdk_payment_order_detail_btn);
        orderMoneyText = rootView.findViewById(R.id.pay58sdk_payment_order_money);

        accountInfoLayout = rootView.findViewById(R.id.pay58sdk_payment_account_info_layout);
        promoDetailIcon = rootView.findViewById(R.id.pay58sdk_payment_tuiguang_bi_detail_imageview);
        accountName = rootView.findViewById(R.id.pay58sdk_payment_account_name);
        accountBalance = rootView.findViewById(R.id.pay58sdk_payment_account_balance);
        balanceSwitch = rootView.findViewById(R.id.pay58sdk_payment_switch);
        promoDetailLayout = rootView.findViewById(R.id.pay58sdk_payment_tuiguang_bi_detail_layout);

        needToPayText = rootView.findViewById(R.id.pay58sdk_payment_need_to_pay);
        toPayLayout = rootView.findViewById(R.id.pay58sdk_payment_to_pay);
        toPayText = rootView.findViewById(R.id.pay58sdk_payment_to_pay_text);
        toPayProgress = rootView.findViewById(R.id.pay58sdk_payment_to_pay_progress);

        wayAllLayout = rootView.findViewById(R.id.pay58sdk_payment_way_all_layout);
        wechatLayout = rootView.findViewById(R.id.pay58sdk_payment_way_wechat_layout);
        alipayLayout = rootView.findViewById(R.id.pay58sdk_payment_way_alipay_layout);
        cashLayout = rootView.findViewById(R.id.pay58sdk_payment_way_cash_layout);
        digitalCurrencyLayout = rootView.findViewById(R.id.pay58sdk_payment_way_digital_currency_layout);

        cashName = rootView.findViewById(R.id.pay58sdk_payment_way_cash_name);
        cashMoney = rootView.findViewById(R.id.pay58sdk_payment_way_cash_money);
        cashIcon = rootView.findViewById(R.id.pay58sdk_payment_way_cash_icon);
        cashMoneyLabel = rootView.findViewById(R.id.pay58sdk_payment_way_cash_money_text);

        paymentLayout = rootView.findViewById(R.id.pay58sdk_payment_layout);
        refreshView = rootView.findViewById(R.id.pay58sdk_payment_refresh_view);

        paymentWayRecycler = rootView.findViewById(R.id.pay58sdk_payment_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        layoutManager.setAutoMeasureEnabled(true);
        paymentWayRecycler.setLayoutManager(layoutManager);
        paymentWayRecycler.addItemDecoration(new DividerItemDecoration(rootView.getContext(), 1));
        paymentWayAdapter = new PaymentWayAdapter(rootView.getContext());
        digitalCurrencyDialog = DigitalCurrencyDialog.newInstance();

        paymentWayAdapter.setOnItemClickListener(this);
        digitalCurrencyDialog.setClickListener(this);

        closeText.setOnClickListener(this);
        orderDetailButton.setOnClickListener(this);
        promoDetailIcon.setOnClickListener(this);

        toPayLayout.setOnClickListener(this);

        // Both listeners are needed: the check change recomputes the amount first, and the click
        // handler then checks canPay and may force the switch back.
        balanceSwitch.setOnCheckedChangeListener(this);
        balanceSwitch.setOnClickListener(this);

        paymentWayDialog = PaymentWayDialog.newInstance();
        paymentWayDialog.setOnItemClickListener(this);

        refreshView.setOnEventClickListener(this);

        loadPayWays();
    }

    /**
     * Appends a divider 0.5 dp high with a 12 dp bottom margin, then one inflated row per account
     * showing its name and freeMoney. Rows are inflated with a null parent, so the layout params
     * on the row's root are not applied.
     */
    private void showPromoAccounts(List<AccountInfoModel> promoAccounts) {
        View topView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(activity, 0.5f));
        params.bottomMargin = DensityUtil.dip2px(activity, 12.0f);
        topView.setLayoutParams(params);
        topView.setBackgroundColor(getColorCompat(R.color.pay58sdk_color_divider));
        promoDetailLayout.addView(topView);
        for (AccountInfoModel accountInfo : promoAccounts) {
            View promoView = LayoutInflater.from(activity).inflate(R.layout.pay58sdk_payment_tuiguang_bi_item, null);
            TextView accountNameView = promoView.findViewById(R.id.pay58sdk_payment_tuiguang_bi_name);
            TextView accountBalanceView = promoView.findViewById(R.id.pay58sdk_payment_tuiguang_bi_balance);
            accountNameView.setText(accountInfo.accountName);
            accountBalanceView.setText(accountInfo.freeMoney);
            promoDetailLayout.addView(promoView);
        }
    }

    private int getColorCompat(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /**
     * Starts again from the order's orderMoney on each call, so repeated toggles never subtract
     * twice. With the balance on, order 100 and wallet 30 give 70; order 20 and wallet 30 give
     * -10, which is clamped to 0. Each branch also restyles the cash row, updates the text and
     * writes "need_to_pay_money" into the way dialog's bundle.
     */
    private void refreshPayAmount(boolean balance) {
        if (balance) {
            needToPayMoney = parseMoney(order.getParameter("orderMoney"));
            needToPayMoney = MoneyUtils.subtract(needToPayMoney, walletBalance);
            if (needToPayMoney <= 0) {
                needToPayMoney = 0;
                // The wallet alone covers the order, so paying is allowed whatever way is chosen;
                // updateCashStyle with 0 then keeps cash payable as well.
                canPay = true;
                updateCashStyle(transferFreeMoney, 0);
                Bundle data = paymentWayDialog.getData();
                // The bundle is updated only when the way dialog already holds one; a null bundle
                // is left alone.
                if (data != null) {
                    data.putDouble("need_to_pay_money", needToPayMoney);
                    paymentWayDialog.setData(data);
                }
            } else {
                updateCashStyle(transferFreeMoney, needToPayMoney);
                Bundle data = paymentWayDialog.getData();
                if (data != null) {
                    data.putDouble("need_to_pay_money", needToPayMoney);
                    paymentWayDialog.setData(data);
                }
            }
            needToPayText.setText(DeviceUtils2.formatAmount(needToPayMoney));
        } else {
            // With the switch off the full order money is due, and cash is checked against that
            // amount.
            needToPayMoney = parseMoney(order.getParameter("orderMoney"));
            needToPayText.setText(DeviceUtils2.formatAmount(needToPayMoney));
            updateCashStyle(transferFreeMoney, needToPayMoney);
            Bundle data = paymentWayDialog.getData();
            if (data != null) {
                data.putDouble("need_to_pay_money", needToPayMoney);
                paymentWayDialog.setData(data);
            }
        }
    }

    private void setCheckedPayWay(String payWayId) {
        if (paymentWayAdapter != null) {
            paymentWayAdapter.setCheckedPayId(payWayId);
            paymentWayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Trims and parses the text; null, empty or non-numeric input throws inside the try and
     * returns 0.0, so " 12.50 " gives 12.5 and "abc" gives 0.0.
     */
    private double parseMoney(String moneyText) {
        try {
            return Double.parseDouble(moneyText.trim());
        } catch (Exception e) {
            return 0.0d;
        }
    }

    public WeChatPay createWeChatPay(WeChatSignModel weChatSignModel) {
        return new WeChatPay(activity, weChatSignModel);
    }

    public String getStringById(@StringRes int resId) {
        return activity.getString(resId);
    }

    /**
     * Reads the enabled-way map, the bank list, transfer info and channel info from the Bundle,
     * drops the ways that are not enabled and fills the tips, then attaches the adapter. payWays
     * must be non-null and every wayName must be a key of the map, because a missing key unboxes
     * null and throws.
     */
    public void restoreState(Bundle savedInstanceState) {
        savedInstanceState.putDouble("need_to_pay_money", needToPayMoney);

        enabledPayWays = (HashMap<String, Boolean>) savedInstanceState.get("payenable");
        eRmbBankList = (ArrayList<ERmbPayBankListModel>) savedInstanceState.get("pay_ermb_bank_list");
        TransferInfoModel transferInfoModel = (TransferInfoModel) savedInstanceState.get("pay_transfer_info");
        // This local has the same value as the field set on the next line, and the tip assignments
        // below read the local.
        ChannelInfo channelInfo = (ChannelInfo) savedInstanceState.get("pay_channel_info");

        this.channelInfo = (ChannelInfo) savedInstanceState.get("pay_channel_info");
        //清除不可展示的payway
        for (int i = payWays.size() - 1; i >= 0; i--) {
            // Walking from the end means a removal never shifts an entry not yet visited: for [a,
            // b, c] with b disabled, i=2 keeps c, i=1 removes b and i=0 keeps a.
            if (!enabledPayWays.get(payWays.get(i).wayName)) {
                payWays.remove(i);
            }
        }
        if (transferInfoModel != null) {
            for (WayToPayModel payWay : payWays) {
                if (TextUtils.equals(payWay.wayName, "cash")) {
                    // Here the cash way is only deselected when the amount due exceeds the
                    // transfer money; refreshPayWays also sets it back to selected.
                    if (needToPayMoney > parseMoney(transferInfoModel.freeMoney)) {
                        payWay.selected = false;
                    }
                    // wayId carries the account name and wayDesc the money text, which the
                    // selection handlers copy into cashName and cashMoney.
                    payWay.wayId = transferInfoModel.accountName;
                    payWay.wayDesc = transferInfoModel.freeMoney;
                    // channelInfo must be non-null whenever transfer info is present, or this line
                    // throws.
                    payWay.wayTip = channelInfo.transfer;
                    // Each listed way is tracked with "1", while user actions elsewhere are
                    // tracked with "2".
                    payCallback.trackEvent("1", "transferPay", isSwitchChecked());
                } else if (TextUtils.equals(payWay.wayName, "wechat")) {
                    payWay.wayTip = channelInfo.wechat;
                    payCallback.trackEvent("1", "wxPay", isSwitchChecked());
                } else if (TextUtils.equals(payWay.wayName, "alipay")) {
                    payWay.wayTip = channelInfo.alipay;
                    payCallback.trackEvent("1", "zfbPay", isSwitchChecked());
                } else if (TextUtils.equals(payWay.wayName, "eRmbPay")) {
                    payWay.wayTip = channelInfo.eRmbPay;
                    payCallback.trackEvent("1", "ERmbPay", isSwitchChecked());
                }
            }
        }
        paymentWayRecycler.setAdapter(paymentWayAdapter);
        paymentWayAdapter.setData(payWays);
        // selectedPayWayId may still be null here, in which case no row is passed as checked.
        paymentWayAdapter.setCheckedPayId(selectedPayWayId);
        paymentWayAdapter.notifyDataSetChanged();
    }

    /**
     * With the account section hidden it only recomputes the full amount and returns. Otherwise it
     * stores the model, reads walletBalance from its token field, fills both labels and shows the
     * promo breakdown only when there are two or more accounts. It ends by applying the balance
     * deduction whether or not the switch is checked.
     */
    public void showAccountInfo(GetInfoModel getInfoModel) {
        if (accountInfoLayout.getVisibility() == View.GONE) {
            refreshPayAmount(false);
            return;
        }
        if (getInfoModel != null) {
            this.accountInfo = getInfoModel;
            List<AccountInfoModel> promoAccounts = getInfoModel.accountInfos;
            walletBalance = parseMoney(getInfoModel.token);
            accountName.setText("使用" + getInfoModel.merchantId);
            accountBalance.setText("（余额 " + getInfoModel.payType + DeviceUtils2.formatAmount(walletBalance) + "）");
            // A zero balance turns the switch off and locks it; if it was on, setChecked(false)
            // runs onCheckedChanged, which recomputes the full amount.
            if (walletBalance == 0) {
                balanceSwitch.setChecked(false);
                balanceSwitch.setEnabled(false);
            }
            // A null account list leaves the promo icon and layout as they were.
            if (promoAccounts != null) {
                if (promoAccounts.size() > 1) {
                    promoDetailIcon.setVisibility(View.VISIBLE);
                    promoDetailLayout.setVisibility(View.VISIBLE);
                    showPromoAccounts(promoAccounts);
                } else {
                    promoDetailIcon.setVisibility(View.GONE);
                    promoDetailLayout.setVisibility(View.GONE);
                }
            }
            refreshPayAmount(true);
        }
    }

    /**
     * Either opens SuccessActivity with the success info and the order, or reports result code 0
     * with the success text through ResultManager and clears AppContext. Both paths then finish
     * this activity.
     */
    public void showPaySuccess(OrderModel paySuccessInfo) {
        if (successPage) {
            Intent intent = new Intent(activity, SuccessActivity.class);
            intent.putExtra("success_info", paySuccessInfo);
            intent.putExtra("order", order);
            activity.startActivity(intent);
        } else {
            PayResult result = new PayResult();
            result.resultCode = 0;
            result.resultMessage = activity.getString(R.string.dialog_pay_success);
            ResultManager.getIstance().resultCallback(result);
            AppContext.clear();
        }
        activity.finish();
    }

    /**
     * Almost every handler calls through this without a null check, so it must be set before the
     * user can interact with the screen.
     */
    private PayRequestHelper.PayRequestCallback payCallback;

    /**
     * A null model is ignored, so the earlier transfer info and transferFreeMoney remain.
     */
    public void setTransferInfo(TransferInfoModel transferInfoModel) {
        if (transferInfoModel == null) {
            return;
        }

        this.transferInfo = transferInfoModel;

        transferFreeMoney = parseMoney(transferInfoModel.freeMoney);
    }

    public void setPayCallback(PayRequestHelper.PayRequestCallback payCallback) {
        this.payCallback = payCallback;
    }

    private AgentsPayDialog agentsPayDialog;

    /**
     * Passes the order's cookie parameter to CookieStore2 and shows the formatted order money and
     * product name. It does not touch needToPayMoney; refreshPayAmount sets that value.
     */
    public void setOrder(Order order) {
        this.order = order;
        CookieStore2.setCookie(order.getParameter("cookie"));
        double orderMoney = parseMoney(order.getParameter("orderMoney"));
        orderMoneyText.setText(DeviceUtils2.formatAmount(orderMoney));
        orderTitle.setText(this.order.getParameter("productName"));
    }

    /**
     * Last model given to selectPayWay; while it is non-null, a tap on the switch keeps the state
     * the user chose.
     */
    public WayToPayModel selectedWayToPay = null;

    /**
     * A null model hides the way section and, when the wallet cannot cover the amount due, turns
     * the switch off and blocks paying. For example, need 80 and wallet 50 give switch off, then
     * onCheckedChanged recomputes the full amount, then canPay is set false last. A non-null model
     * records its name and tip, marks its row, and sets canPay by way, with cash left to
     * updateCashStyle. Unlike the position handler it does not check whether the adapter enables
     * the way.
     */
    public void selectPayWay(WayToPayModel model) {
        selectedWayToPay = model;
        if (model == null) {
            wayAllLayout.setVisibility(View.GONE);
            if (needToPayMoney > walletBalance) {
                balanceSwitch.setChecked(false);
                canPay = false;
            }
        } else {
            wayAllLayout.setVisibility(View.VISIBLE);
            selectedPayWayId = model.wayName;
            selectedChannelId = model.wayTip;
            setCheckedPayWay(model.wayName);
            if (TextUtils.equals(model.wayName, "wechat")) {
                canPay = true;
                payCallback.trackEvent("2", "wxPay", isSwitchChecked());//wayname = wxPay
            } else if (TextUtils.equals(model.wayName, "alipay")) {
                canPay = true;
                payCallback.trackEvent("2", "zfbPay", isSwitchChecked());//wayname = zfbPay
            } else if (TextUtils.equals(model.wayName, "cash")) {
                if (cashName != null && cashMoney != null) {
                    cashName.setText(model.wayId);
                    double money = parseMoney(model.wayDesc);
                    cashMoney.setText(DeviceUtils2.formatAmount(money));
                }
                updateCashStyle(transferFreeMoney, needToPayMoney);
                payCallback.trackEvent("2", "transferPay", isSwitchChecked());//wayname = transferPay
            } else if (TextUtils.equals(model.wayName, "eRmbPay")) {
                canPay = true;
                payCallback.trackEvent("2", "ERmbPay", isSwitchChecked());//wayname = eRmbPay
            }
        }
    }

    /**
     * Gate read by the pay button and the switch click. Choosing wechat, alipay or eRmbPay, or a
     * wallet that covers everything, sets it true; for cash it depends on the transfer money.
     */
    private boolean canPay;

    /**
     * Shows the text through the base helper's loading dialog, not a Toast.
     */
    public void showInfoToast(String toastText) {
        showLoadingDialog(activity, toastText);
    }

    /**
     * messageDialog is shared with showFailDialog and showAbandonDialog, so while any of them is
     * showing a new request is dropped. Its button only dismisses the dialog and tracks "confirm".
     */
    public void showCommonDialog(String msg, String enter) {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) return;
            messageDialog.dismiss();
            messageDialog = null;
        }

        messageDialog = new CommonDialog.Builder(activity)
                .setMessage(msg)
                .setEnterButton(enter)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check makes a second tap after the first dismissal do nothing,
                        // so "confirm" is tracked once.
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                            messageDialog = null;
                            payCallback.trackEvent("2", "confirm", isSwitchChecked());

                        }
                    }
                })
                .create();
        messageDialog.show();

        WindowManager.LayoutParams layoutParams = messageDialog.getWindow().getAttributes();
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.7);
        messageDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Hiding this section sends showAccountInfo and the pay button down their paths that ignore
     * the balance.
     */
    public void setAccountInfoVisible(boolean visible) {
        accountInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Error view and payment layout swap visibility; showAbandonDialog reads the error view's
     * visibility to exit without asking.
     */
    public void showNetErrorView(boolean show) {
        refreshView.setVisibility(show ? View.VISIBLE : View.GONE);
        paymentLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        closeText.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private CountDownTimer countDownTimer;

    public void startCountdown(boolean visible, long countdownTime) {
        if (visible) {
            surplusTimeLayout.setVisibility(View.VISIBLE);
            // Anything of 60 minutes or more is capped at 60 minutes with a toast, so a 90-minute
            // request runs for 60.
            if (countdownTime >= 60 * 60 * 1000L) {
                Toast.makeText(activity, "最大付款时间不能超过60分钟", Toast.LENGTH_SHORT).show();
                countdownTime = 60 * 60 * 1000L;
            }
            // Ticks arrive once per second. onFinish forces every digit to 0 and sets timeExpired,
            // which the pay button checks before it submits. The timer is kept in a field, so a
            // new start replaces the previous one, and it stops once the activity is finishing.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(countdownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (activity.isFinishing()) {
                        cancel();
                        return;
                    }
                    // The remaining milliseconds are formatted as a date; in a zone offset by
                    // whole hours, 125000 ms gives "02 05", so the digits read 0, 2, 0, 5.
                    String time = timeFormat.format(millisUntilFinished);

                    minuteTens.setText(time.substring(0, 1));
                    minuteOnes.setText(time.substring(1, 2));

                    secondTens.setText(time.substring(3, 4));
                    secondOnes.setText(time.substring(4, 5));
                }

                @Override
                public void onFinish() {
                    minuteTens.setText("0");
                    minuteOnes.setText("0");

                    secondTens.setText("0");
                    secondOnes.setText("0");

                    timeExpired = true;
                }
            }.start();
        } else {
            surplusTimeLayout.setVisibility(View.GONE);
        }
    }

    private List<OrderDetailModel> orderDetails;

    /**
     * The list is stored even when the button is hidden, and the detail dialog reads it when it is
     * built.
     */
    public void setOrderDetailButtonVisible(boolean visible, List<OrderDetailModel> orderDetails) {
        orderDetailButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.orderDetails = orderDetails;
    }

    /**
     * Rebuilds the way data after the amount due changes. The cash way is selected when the
     * transfer money covers the amount, so need 70 with free money 100 gives selected and need 120
     * gives not selected. transferInfo and channelInfo must both be non-null. The adapter is
     * reattached, the current choice is kept checked, and "balance" is tracked.
     */
    public void refreshPayWays() {
        for (WayToPayModel payWay : payWays) {
            if (TextUtils.equals(payWay.wayName, "cash")) {
                payWay.selected = !(needToPayMoney > parseMoney(transferInfo.freeMoney));
                payWay.wayId = transferInfo.accountName;
                payWay.wayDesc = transferInfo.freeMoney;
                payWay.wayTip = channelInfo.transfer;
            } else if (TextUtils.equals(payWay.wayName, "wechat")) {
                payWay.wayTip = channelInfo.wechat;
            } else if (TextUtils.equals(payWay.wayName, "alipay")) {
                payWay.wayTip = channelInfo.alipay;
            } else if (TextUtils.equals(payWay.wayName, "eRmbPay")) {
                payWay.wayTip = channelInfo.eRmbPay;
            }
        }
        paymentWayRecycler.setAdapter(paymentWayAdapter);
        paymentWayAdapter.setData(payWays);
        paymentWayAdapter.setCheckedPayId(selectedPayWayId);
        paymentWayAdapter.notifyDataSetChanged();
        payCallback.trackEvent("2", "balance", isSwitchChecked());//wayname = balance
    }

    public void showWarningToast(String msg) {
        showToast(activity, msg);
    }

    public void setSuccessPage(boolean successPage) {
        this.successPage = successPage;
    }

    public void showPayFailure() {
        showNetErrorDialog(activity);
    }

    private CommonDialog messageDialog;

    /**
     * Shares messageDialog with the other message dialogs; its OK button reports failure, ends the
     * pay flow through finishPay and tracks "confirm".
     */
    public void showFailDialog(String msg) {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) return;
            messageDialog.dismiss();
            messageDialog = null;
        }

        messageDialog = new CommonDialog.Builder(activity)
                .setMessage(msg)
                .setEnterButton(R.string.ok)
                .setIcon(R.drawable.pay58sdk_fail_icon_small)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageDialog != null) {
                            messageDialog.dismiss();
                            messageDialog = null;
                            payCallback.onPayFail();
                            payCallback.finishPay();
                            payCallback.trackEvent("2", "confirm", isSwitchChecked());
                        }
                    }
                })
                .create();
        messageDialog.show();

        WindowManager.LayoutParams layoutParams = messageDialog.getWindow().getAttributes();
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.7);
        messageDialog.getWindow().setAttributes(layoutParams);
    }

    private CommonDialog repeatPayDialog;

    /**
     * Uses its own field, so it can appear while messageDialog is showing; its button calls
     * onRepeatPay instead of failing.
     */
    public void showRepeatPayDialog() {
        if (repeatPayDialog != null) {
            if (repeatPayDialog.isShowing()) return;
            repeatPayDialog.dismiss();
            repeatPayDialog = null;
        }

        repeatPayDialog = new CommonDialog.Builder(activity)
                .setMessage("请勿重复支付")
                .setEnterButton(R.string.ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (repeatPayDialog != null) {
                            repeatPayDialog.dismiss();
                            repeatPayDialog = null;
                            payCallback.onRepeatPay();
                        }
                    }
                })
                .create();
        repeatPayDialog.show();

        WindowManager.LayoutParams layoutParams = repeatPayDialog.getWindow().getAttributes();
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.7);
        repeatPayDialog.getWindow().setAttributes(layoutParams);
    }

    public void showConfirmDialog(String msg) {
        showCommonDialog(msg, "确定");
    }

    /**
     * If the network error view is up, it ends at once as a failure rather than a cancel.
     * Otherwise it asks the user: the enter button keeps the payment going, and the cancel button
     * reports a cancel and finishes. The two buttons are told apart by view id.
     */
    public void showAbandonDialog() {
        if (refreshView.getVisibility() == View.VISIBLE) {
            payCallback.onPayFail();
            payCallback.finishPay();
            return;
        }

        if (messageDialog != null) {
            if (messageDialog.isShowing()) return;
            messageDialog.dismiss();
            messageDialog = null;
        }

        messageDialog = new CommonDialog.Builder(activity)
                .setMessage("确认放弃支付吗？")
                .setEnterButton("再想想")
                .setCancelButton("去意已决")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_common_cancel) {
                            if (messageDialog == null) {
                                return;
                            }
                            messageDialog.dismiss();
                            messageDialog = null;
                            payCallback.onPayCancel();
                            payCallback.finishPay();
                            payCallback.trackEvent("2", "abandon", isSwitchChecked());
                        } else if (v.getId() == R.id.btn_common_enter) {
                            if (messageDialog == null) {
                                return;
                            }
                            messageDialog.dismiss();
                            messageDialog = null;
                            payCallback.trackEvent("2", "think", isSwitchChecked());

                        }
                    }
                })
                .create();
        messageDialog.show();

        WindowManager.LayoutParams layoutParams = messageDialog.getWindow().getAttributes();
        layoutParams.width = (int) (ScreenUtils2.getScreenWidth(activity) * 0.7);
        messageDialog.getWindow().setAttributes(layoutParams);
    }

    public boolean isSwitchChecked() {
        return balanceSwitch.isChecked();
    }

    public boolean isPaymentAllowed() {
        return DeviceUtils2.isPaymentAllowed(activity);
    }

    public void closePage() {
        activity.finish();
    }

    public Alipay createAlipay() {
        return new Alipay(activity, 0);
    }

    /**
     * Returns "accountBalance" when no way is chosen or nothing is left to pay. A wallet of 100
     * against an order of 80 gives need 0 and "accountBalance" even with "wechat" checked. The
     * exact 0.0 test works because refreshPayAmount assigns a literal 0 when it clamps.
     */
    public String getSelectedPayWayId() {
        if (TextUtils.isEmpty(this.selectedPayWayId) || needToPayMoney == 0.0) {
            return "accountBalance";
        }
        return this.selectedPayWayId;
    }

    public String getSelectedChannelId() {
        if (TextUtils.isEmpty(this.selectedChannelId)) {
            return "";
        }
        return this.selectedChannelId;
    }

    public Double getNeedToPayMoney() {
        return this.needToPayMoney;
    }

    /**
     * Runs for user toggles and for every setChecked call in this class. It recomputes the amount,
     * grays or restores the account labels, shows or hides the promo breakdown, and refreshes the
     * way list once both transfer and channel info are known.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshPayAmount(isChecked);
        if (isChecked) {
            accountName.setTextColor(getColorCompat(R.color.pay58sdk_color_444444));
            accountBalance.setTextColor(getColorCompat(R.color.pay58sdk_color_444444));
            promoDetailLayout.setVisibility(View.VISIBLE);
        } else {
            accountName.setTextColor(getColorCompat(R.color.pay58sdk_color_cccccc));
            accountBalance.setTextColor(getColorCompat(R.color.pay58sdk_color_cccccc));
            promoDetailLayout.setVisibility(View.GONE);
        }
        if (transferInfo != null && channelInfo != null) {
            refreshPayWays();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay58sdk_payment_close_text) {
            showAbandonDialog();
            payCallback.trackEvent("2", "cancle", isSwitchChecked());//cancle
        } else if (id == R.id.pay58sdk_payment_order_detail_btn) {
            showOrderDetailDialog();
            payCallback.trackEvent("2", "detail", isSwitchChecked());

        } else if (id == R.id.pay58sdk_payment_tuiguang_bi_detail_imageview) {
            // accountInfo stays null until showAccountInfo gets a model, so this tap needs that
            // call first.
            showCommonDialog(accountInfo.timestamp, "我知道了");
        } else if (id == R.id.pay58sdk_payment_to_pay) {
            // A click that isClickAllowed rejects gets no toast and no tracking.
            if (!DeviceUtils2.isClickAllowed()) {
                return;
            }
            if (timeExpired) {
                showTimeoutDialog();
                return;
            }
            // Shows the insufficient balance toast when canPay is false, or when cash is chosen
            // and the transfer money is short, for example free 50 against need 80.
            if (!canPay || (TextUtils.equals("cash", selectedPayWayId) && (transferFreeMoney < needToPayMoney))) {
                Toast.makeText(activity, "余额不足", Toast.LENGTH_SHORT).show();
            } else {
                // With the account section hidden, eRmbPay opens the bank picker dialog and every
                // other way submits directly.
                if (accountInfoLayout.getVisibility() == View.GONE) {
                    if (TextUtils.equals("eRmbPay", selectedPayWayId)) {
                        digitalCurrencyDialog.show(activity.getSupportFragmentManager(), getClass().getName());
                        digitalCurrencyDialog.setData(order, eRmbBankList, needToPayMoney,
                                "pay");//页面编号 = pay
                    }//直接显示弹窗
                    else {
                        payCallback.submitPay();

                    }
                } else {
                    //使用余额,并且没有钱支付的不显示
                    if (!isSwitchChecked() && getNeedToPayMoney() > 0.0 && TextUtils.equals("eRmbPay", selectedPayWayId)) {
                        // The bank picker opens only when the switch is off, money is still due
                        // and eRmbPay is chosen; in every other case the payment is submitted
                        // directly.
                        digitalCurrencyDialog.show(activity.getSupportFragmentManager(), getClass().getName());
                        digitalCurrencyDialog
                                .setData(order, eRmbBankList, needToPayMoney, "pay");//页面编号 = pay
                    } else {
                        payCallback.submitPay();

                    }

                }
                // "submit" is tracked for both the picker and the direct path, but not for the
                // toast or timeout branches.
                payCallback.trackEvent("2", "submit", isSwitchChecked());
            }
        } else if (id == R.id.pay58sdk_payment_switch) {
            // The tap has already toggled the switch and recomputed canPay. When paying is allowed
            // and a way is selected, the new state stands. When paying is allowed but no way is
            // selected, the switch is forced back on with a toast. When paying is not allowed, it
            // is forced off with an insufficient balance toast.
            if (canPay) {
                if (selectedWayToPay != null) {
                    return;
                }
                balanceSwitch.setChecked(true);
                Toast.makeText(activity, "请使用余额完成付款", Toast.LENGTH_SHORT).show();
            } else {
                balanceSwitch.setChecked(false);
                Toast.makeText(activity, "余额不足", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String challengeCode;
    private String sessionId;

    /**
     * Stores the session id and code; only code "0" goes on to payByERmb with the chosen bank's
     * sub-wallet id and token, and any other code does nothing here.
     */
    @Override
    public void onConfirm(ChallengeInfoModel challengeInfoModel,
                          ERmbPayBankListModel eRmbPayBankListModel) {
        sessionId = challengeInfoModel.sessionid;
        challengeCode = challengeInfoModel.code;

        if (TextUtils.equals(challengeCode, "0")) {
            payCallback.payByERmb(sessionId,
                    eRmbPayBankListModel.subWalletIdentification,
                    eRmbPayBankListModel.token, true);
        }
    }

    /**
     * position must be valid in payWays. The click is ignored while the adapter has no checked id
     * and while the adapter reports this way as disabled. An accepted click is tracked through
     * BuriedPointHelper, becomes the selection and sets canPay per way, as selectPayWay does.
     */
    @Override
    public void onItemClick(View view, int position) {
        WayToPayModel payWay = payWays.get(position);

        if (TextUtils.isEmpty(paymentWayAdapter.getCheckedPayId())) {
            return;
        }
        paymentWayAdapter.getCheckedPayId();
        if (paymentWayAdapter.getCheckedEnableById(payWay.wayName)) {
            BuriedPointHelper.trackPayType(payWay.wayTip, BuriedPointHelper.getPageName());
            selectedPayWayId = payWay.wayName;
            selectedChannelId = payWay.wayTip;

            paymentWayAdapter.setCheckedPayId(payWay.wayName);
            paymentWayAdapter.notifyDataSetChanged();
            if (TextUtils.equals(payWay.wayName, "wechat")) {
                canPay = true;
                payCallback.trackEvent("2", "wxPay", isSwitchChecked());//wayname = wxPay
            } else if (TextUtils.equals(payWay.wayName, "alipay")) {
                canPay = true;
                payCallback.trackEvent("2", "zfbPay", isSwitchChecked());//wayname = zfbPay
            } else if (TextUtils.equals(payWay.wayName, "cash")) {
                if (cashName != null && cashMoney != null) {
                    cashName.setText(payWay.wayId);
                    double money = parseMoney(payWay.wayDesc);
                    cashMoney.setText(DeviceUtils2.formatAmount(money));
                }
                updateCashStyle(transferFreeMoney, needToPayMoney);
                payCallback.trackEvent("2", "transferPay", isSwitchChecked());//wayname = transferPay
            } else if (TextUtils.equals(payWay.wayName, "eRmbPay")) {
                canPay = true;
                payCallback.trackEvent("2", "ERmbPay", isSwitchChecked());//wayname = eRmbPay
            }
        }
    }

    /**
     * Records the picked bank's sub-wallet id and token.
     */
    @Override
    public void onItemClick(ERmbPayBankListModel model) {
        selectedSubWalletId = model.subWalletIdentification;
        selectedToken = model.token;
    }

    /**
     * Sends the model through selectPayWay, so a null model takes its hide-and-check path.
     */
    @Override
    public void onItemClick(WayToPayModel wayToPay) {
        selectPayWay(wayToPay);
    }

    /**
     * Asks the callback to fetch payment info again for the current order.
     */
    @Override
    public void onRefresh() {
        payCallback.requestPayInfo(order);
        payCallback.trackEvent("2", "netExceptionRefresh", isSwitchChecked());
    }

    /**
     * Leaving from the error view counts as a failure, and finishPay runs after onPayFail.
     */
    @Override
    public void onReturn() {
        payCallback.trackEvent("2", "netExceptionReturn", isSwitchChecked());
        payCallback.onPayFail();
        payCallback.finishPay();
    }
}
