/*
 * Bottom-sheet dialog that lists digital-currency banks for an order with the amount due, and
 * starts a challenge step when pay is pressed. Callers call setData before show. setData also
 * stores its inputs in the arguments Bundle, so onViewCreated can rebuild them if the system
 * recreates the fragment. Tapping a bank moves the adapter's check mark, records the selected bank
 * and notifies the listener. Pressing pay hands a request map to the challenge callback from
 * ResultManager; a non-empty JSON reply has its "data" object parsed and passed, with the selected
 * bank, to onConfirm, and the dialog then closes. Opening and closing slide the root view
 * vertically over 400 ms, and dismiss waits for the closing slide before removing the fragment.
 */
package com.telnetor.sdk.widget.digitalcurrency;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58ChallengeCallResult;
import com.telnetor.sdk.api.Pay58ChallengeCallback;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.core.model.ChallengeInfoModel;
import com.telnetor.sdk.core.model.ERmbPayBankListModel;
import com.telnetor.sdk.logic.pay.PayRequestHelper;
import com.telnetor.sdk.logic.pay.PaymentPresenter;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.utils.DeviceUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class DigitalCurrencyDialog extends DialogFragment implements View.OnClickListener, DigitalCurrencyAdapter.OnItemClickListener {
    private boolean enabled;
    private String formattedMoney;
    private String payType;

    private RecyclerView recyclerView;
    private ArrayList<ERmbPayBankListModel> bankList;
    private DigitalCurrencyAdapter adapter;

    private ImageView closeButton;

    private LinearLayout payButton;

    /**
     * Set while the closing slide runs, so repeated dismiss calls from the close button, outside
     * touches or a confirm start only one animation and one removal.
     */
    private boolean dismissing = false;

    private TextView orderMoneyView;
    private OnItemClickListener clickListener;
    private ERmbPayBankListModel selectedBank;
    private String extra;

    private String subWalletId;
    private String token;

    private View rootView;

    private PayRequestHelper.PayRequestCallback payListener;

    private PaymentPresenter helper;
    private static JSONObject jsonParams;
    /**
     * Set by setData. buildBusinessData reads from it, so pay works only after setData.
     */
    protected Order order = null;

    public DigitalCurrencyDialog() {
    }

    public static DigitalCurrencyDialog newInstance() {
        return new DigitalCurrencyDialog();
    }


    /**
     * Copies nine order parameters into a JSON string. The keys merid and payfrom are renamed to
     * merId and payFrom, and the rest keep their names.
     */
    private String buildBusinessData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountType", order.getParameter("accountType"));
        jsonObject.put("merId", order.getParameter("merid"));
        jsonObject.put("orderId", order.getParameter("orderId"));
        jsonObject.put("orderMoney", order.getParameter("orderMoney"));
        jsonObject.put("balancePaid", order.getParameter("balancePaid"));
        jsonObject.put("productName", order.getParameter("productName"));
        jsonObject.put("productDesc", order.getParameter("productDesc"));
        jsonObject.put("cityId", order.getParameter("cityId"));
        jsonObject.put("payFrom", order.getParameter("payfrom"));
        return jsonObject.toJSONString();
    }

    /**
     * Moves the view from one full height of its own below its place (Y 1.0) to its resting
     * position (0.0) over 400 ms, and fill-after keeps it there.
     */
    private void slideToUp(View view) {
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        slide.setDuration(400);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // The fragment is removed only in onFinish, after the slide ends, and dismissing is
        // cleared first. dismissAllowingStateLoss keeps a slide that ends after the host has saved
        // state from throwing.
        slideToDown(rootView, new AnimationListener() {
            @Override
            public void onFinish() {
                dismissing = false;
                DigitalCurrencyDialog.super.dismissAllowingStateLoss();
            }
        });
    }



    @Override
    public void onClick(View v) {
        // Reacts only to the pay button, and only when DeviceUtils2.isClickAllowed() returns true.
        if (v.getId() == R.id.pay58sdk_payment_way_digital_currency_to_pay && DeviceUtils2.isClickAllowed()) {


            Pay58ChallengeCallback challengecallback = ResultManager.getIstance().getchanllengecallback();
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "58-paycenter-android");
            // "9" when payType equals "pay", otherwise "8". For example, a null or "recharge"
            // payType gives "8".
            map.put("entranceid", TextUtils.equals(payType, "pay") ? "9" : "8");
            map.put("passportBusinessCallBackType", "58-paycenter-android");
            // string functionname 是 入口类型
            map.put("functionname", "solution");
            map.put("businessdata", buildBusinessData());

            // The map is built before this check. With no callback registered, pressing pay does
            // nothing and the dialog stays open.
            if (challengecallback == null) {
                return;
            }
            challengecallback.Pay58ChallengeCallback(
                    map,
                    new Pay58ChallengeCallResult() {

                        @Override
                        public void Pay58ChallengeCallResult(String callBackJson) {

                            // A null or empty reply returns without confirming or dismissing,
                            // leaving the dialog open.
                            if (TextUtils.isEmpty(callBackJson)) {
                                return;

                            }

                            // Expects the reply's "data" field to hold a JSON object matching
                            // ChallengeInfoModel.
                            JSONObject jsonReAnalyzed = JSON.parseObject(callBackJson);
                            ChallengeInfoModel info = JSON.parseObject(jsonReAnalyzed.
                                    getString("data"), ChallengeInfoModel.class);
                            if (clickListener != null) {
                                // selectedBank is the first list item from setData unless the user
                                // has tapped another bank.
                                clickListener.onConfirm(info, selectedBank);
                            }
                            dismiss();
                        }
                    }
            );
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay58sdk_payment_way_digital_currency_layout, container, false);
        // Starts the entry slide as soon as the view is inflated, before it is attached.
        slideToUp(rootView);
        return rootView;
    }


    @Override
    public void onItemClick(View v, int position) {
        // bankList is the same list given to the adapter, so the adapter position indexes it
        // directly.
        ERmbPayBankListModel model = bankList.get(position);
        // Ignores the tap when the adapter's checked code is null or empty.
        if (TextUtils.isEmpty(adapter.getCheckedBank())) {
            return;
        }
        subWalletId = model.subWalletIdentification;
        token = model.token;

        adapter.setCheckedBank(model.code);
        // Rebinds every row so setBankId moves the check mark to the tapped bank.
        adapter.notifyDataSetChanged();
        if (clickListener != null) {
            clickListener.onItemClick(model);
        }
        selectedBank = model;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pins the window to the bottom at full width and content height. The transparent
        // background lets the layout's own shape show.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The decor view receives only touches that no child consumes, including taps outside the
        // sheet and on non-clickable parts of it. Each such touch starts dismiss, and returning
        // true consumes it.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bankList == null) {
            // Recreated by the system: the data comes back from the arguments setData stored.
            Bundle args = getArguments();
            // Needs the arguments written by setData. If setData was never called, args is null.
            setData((Order) args.getSerializable("order"), (ArrayList<ERmbPayBankListModel>) args.getSerializable("pay_ermb_bank_list"),
                    args.getDouble("need_to_pay_money"), args.getString("pay_type"));
        }
        closeButton = view.findViewById(R.id.pay58sdk_payment_way_digital_currency_layout_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        orderMoneyView = view.findViewById(R.id.pay58sdk_payment_digital_currency_order_money);
        orderMoneyView.setText(formattedMoney);
        recyclerView = view.findViewById(R.id.pay58sdk_payment_way_digital_currency_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DigitalCurrencyAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setData(bankList);
        adapter.setOnItemClickListener(this);

        payButton = view.findViewById(R.id.pay58sdk_payment_way_digital_currency_to_pay);
        payButton.setOnClickListener(this);
    }

    public interface OnItemClickListener {
        void onConfirm(ChallengeInfoModel challengeInfoModel, ERmbPayBankListModel rmbPayBankListModel);
        void onItemClick(ERmbPayBankListModel rmbPayBankListModel);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * list must hold at least one bank, since list.get(0) throws on an empty list. Call before
     * show so the arguments are in place for recreation.
     */
    public void setData(Order order, ArrayList<ERmbPayBankListModel> list, double totalPaidFee, String payType) {
        bankList = list;
        formattedMoney = DeviceUtils2.formatAmount(totalPaidFee);
        this.payType = payType;
        this.order = order;
        //默认选中的是银行列表的第一项
        selectedBank = list.get(0);
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putSerializable("pay_ermb_bank_list", list);
        args.putDouble("need_to_pay_money", totalPaidFee);
        args.putString("pay_type", payType);
        setArguments(args);
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing after the host has saved its
     * state does not throw. The transaction runs asynchronously.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface AnimationListener {
        void onFinish();
    }

    /**
     * Moves the view from its place down by one full height of its own over 400 ms, and fill-after
     * keeps it off screen until removal. The listener is set before the next frame draws, so
     * onAnimationEnd still fires.
     */
    public void slideToDown(View view, final AnimationListener finishListener) {
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        slide.setDuration(400);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null finishListener is allowed and just skips the callback.
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
