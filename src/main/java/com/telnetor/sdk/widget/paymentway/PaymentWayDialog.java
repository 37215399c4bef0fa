/*
 * Shows the available payment ways as a bottom sheet that slides up when created and slides down
 * before it is removed. The host first passes a Bundle through setData and may preset a checked
 * id. onCreateView then builds the way list: it decodes the R.string.sdk_way resource, drops ways
 * disabled in the bundle's "payenable" map, and fills in each way's tip, plus the account name,
 * balance and selectability for cash. onViewCreated hands that same list to a PaymentWayAdapter,
 * whose row taps come back to onItemClick. An accepted choice is tracked, marked as checked,
 * reported through OnItemClickListener, and the sheet is then dismissed.
 */
package com.telnetor.sdk.widget.paymentway;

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
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telnetor.sdk.R;
import com.telnetor.sdk.base.buriedpoint.BuriedPointHelper;
import com.telnetor.sdk.core.model.ChannelInfo;
import com.telnetor.sdk.core.model.ERmbPayBankListModel;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.widget.DividerItemDecoration;
import com.telnetor.sdk.widget.digitalcurrency.DigitalCurrencyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PaymentWayDialog extends DialogFragment implements PaymentWayAdapter.OnItemClickListener {

    private ImageView closeButton;
    private RecyclerView recyclerView;
    private ListView listView;

    private PaymentWayAdapter adapter;
    private String checkedPayId;

    private List<WayToPayModel> payModels;
    private View rootView;
    /**
     * Read from the bundle and used only in initData to drop disabled ways. The adapter keeps its
     * own enable map, which is the one checked on taps.
     */
    private HashMap<String, Boolean> enableMap;
    private double needToPayMoney;

    private DigitalCurrencyDialog digitalCurrencyDialog;

    Bundle arguments;
    private ArrayList<ERmbPayBankListModel> ermbBankList;

    private OnItemClickListener itemClickListener;
    /**
     * Set while the slide-down animation runs, so dismiss calls made during those 400 ms start no
     * second animation.
     */
    private boolean dismissing = false;

    /**
     * Same parsing as in the adapter: trimmed text becomes a double, and any failure, including
     * null, gives 0.00.
     */
    private double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount.trim());
        } catch (Exception e) {
            return 0.00;
        }
    }

    /**
     * 移除依赖的Payid
     *
     * @param payName
     */
    private void removeModel(String payName) {
        // Scans the list shared with the adapter and removes the entry at each index whose wayName
        // matches payName.
        if (payModels != null && payModels.size() > 0) {
            for (int i = 0; i < payModels.size(); i++) {
                if (TextUtils.equals(payModels.get(i).wayName, payName)) {
                    payModels.remove(i);
                }
            }
        }
    }

    private void initData() {
        // setData, or setArguments, must have run before the view is created, because every value
        // below is read from this bundle.
        arguments = getArguments();

        String sdkWay = getString(R.string.sdk_way);
        try {
            // The resource is decoded with Des3.decode and parsed as a JSON array. If either step
            // throws, the error is only printed and payModels keeps its previous value, which is
            // null on first creation.
            String decode = Des3.decode(sdkWay);
            payModels = JSON.parseArray(decode, WayToPayModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every wayName in the decoded list must have an entry in this map, because the loop below
        // unboxes the Boolean.
        enableMap = (HashMap<String, Boolean>) arguments.get("payenable");

        TransferInfoModel transferInfoModel = (TransferInfoModel) arguments.get("pay_transfer_info");
        ChannelInfo channelInfo = (ChannelInfo) arguments.get("pay_channel_info");
        ermbBankList = (ArrayList<ERmbPayBankListModel>) arguments.get("pay_ermb_bank_list");
        needToPayMoney = arguments.getDouble("need_to_pay_money");

        // Walks backwards so that removing index i does not shift entries that are still to be
        // checked. Example: with three ways where the last two are disabled, index 2 and then
        // index 1 are removed, and index 0 stays.
        for (int i = payModels.size() - 1; i >= 0; i--) {
            if (!enableMap.get(payModels.get(i).wayName)) {
                payModels.remove(i);
            }
        }

        for (WayToPayModel payModel : payModels) {
            if (TextUtils.equals(payModel.wayName, "cash")) {
                // Cash becomes unpickable when the amount due exceeds its balance. Example:
                // needToPayMoney 100.0 against freeMoney "80.00" sets selected to false, so the
                // row is muted and its taps are dropped. freeMoney "100" leaves selected as
                // decoded, because the amounts are equal.
                if (needToPayMoney > parseAmount(transferInfoModel.freeMoney)) {
                    payModel.selected = false;
                }
                // The adapter shows wayId as the cash row's name and wayDesc as its balance.
                payModel.wayId = transferInfoModel.accountName;
                payModel.wayDesc = transferInfoModel.freeMoney;
                // Each way's wayTip comes from the channel info and is later passed to
                // BuriedPointHelper.trackPayType in onItemClick.
                payModel.wayTip = channelInfo.transfer;
            } else if (TextUtils.equals(payModel.wayName, "wechat")) {
                payModel.wayTip = channelInfo.wechat;
            } else if (TextUtils.equals(payModel.wayName, "alipay")) {
                payModel.wayTip = channelInfo.alipay;
            } else if (TextUtils.equals(payModel.wayName, "eRmbPay")) {
                payModel.wayTip = channelInfo.eRmbPay;
            }
        }
    }

    public static PaymentWayDialog newInstance() {
        return new PaymentWayDialog();
    }

    @Override
    public void dismiss() {

        if (dismissing) {
            return;
        }
        dismissing = true;

        // The fragment is removed only when the animation ends. dismissAllowingStateLoss is used
        // because the end callback can arrive after the host's state has been saved.
        slideToDown(rootView, new AnimationListener() {
            @Override
            public void onFinish() {
                dismissing = false;
                PaymentWayDialog.super.dismissAllowingStateLoss();
            }
        });

    }

    /**
     * Delegates to the adapter, so this getter and getChannelModel need onViewCreated to have run.
     */
    public String getCacheCheckedId() {
        return adapter.getCacheCheckedPayId();
    }

    public WayToPayModel getChannelModel() {
        return adapter.getCheckedModel();
    }

    public Bundle getData() {
        return arguments;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is added, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Builds payModels before inflating, so onViewCreated can hand the finished list to the
        // adapter.
        initData();

        rootView = inflater.inflate(R.layout.pay58sdk_payment_way_layout, container, false);
        slideToUp(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position comes from the adapter's holder and indexes the same list the adapter
        // shows.
        WayToPayModel payModel = payModels.get(position);

        // A tap is ignored while the adapter has no checked id. The id becomes non-empty only once
        // a non-empty id reaches the adapter, either from the value stored before the view existed
        // or through setDefCheckedPay.
        if (TextUtils.isEmpty(adapter.getCheckedPayId())) {
            return;
        }

        // The adapter's enable map, changed through setCheckedEnable, is the second check after
        // the row's selected flag tested in the holder.
        if (adapter.getCheckedEnableById(payModel.wayName)) {
            BuriedPointHelper.trackPayType(payModel.wayTip, BuriedPointHelper.getPageName());
            // The new id is stored and the rows redrawn before the listener runs, so a listener
            // that calls getChannelModel gets the chosen model. dismiss then starts the
            // slide-down.
            adapter.setCheckedPayId(payModel.wayName);
            adapter.notifyDataSetChanged();

            if (itemClickListener != null) {
                itemClickListener.onItemClick(payModel);
            }
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Docks the window to the bottom edge at full width and content height. The transparent
        // background lets the layout's own shape show through.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;                           // 默认填充HOST;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Touches that no content view consumes reach the decor view and dismiss the sheet;
        // returning true consumes them.
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = (ImageView) view.findViewById(R.id.pay58sdk_payment_way_layout_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.pay58sdk_payment_way_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        // Auto-measure lets the list size itself to its rows inside the window's wrap-content
        // height.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), 1));

        adapter = new PaymentWayAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The adapter gets, by reference, the list built in initData and the id kept by an earlier
        // setCheckedPayId. The listener is set before any row can be tapped.
        adapter.setData(payModels);
        adapter.setCheckedPayId(checkedPayId);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(this);

        digitalCurrencyDialog = DigitalCurrencyDialog.newInstance();

    }

    /**
     * 设置网点名称
     *
     * @param cashTitle - 网点名称
     */
    public void setCashTitle(String cashTitle) {
        // Renames the first cash way, which the adapter shows as the cash row's name. Call this
        // only after the view is created, because it uses payModels and the adapter directly.
        for (WayToPayModel payModel : payModels) {
            if (TextUtils.equals(payModel.wayName, "cash")) {
                payModel.wayId = cashTitle;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setCheckedEnable(String payId, boolean enable) {
        adapter.setCheckedEnable(payId, enable);
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies one enable value to each given id and then refreshes once. A null array does
     * nothing, and an empty array only refreshes.
     */
    public void setCheckedEnable(boolean enable, String... payId) {
        if (payId != null) {
            for (String s : payId) {
                adapter.setCheckedEnable(s, enable);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty or null ids are ignored. The id is kept for onViewCreated and is also pushed to the
     * adapter at once if the adapter already exists.
     */
    public void setCheckedPayId(String payId) {
        if (!TextUtils.isEmpty(payId)) {
            checkedPayId = payId;
            setDefCheckedPay(payId);
        }
    }

    /**
     * Stores the bundle in the field and also as fragment arguments, because initData reads it
     * back through getArguments.
     */
    public void setData(Bundle bundle) {
        arguments = bundle;
        setArguments(bundle);
    }

    public void setDefCheckedPay(String payId) {
        if (adapter != null) {
            adapter.setCheckedPayId(payId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 移除依赖的 PayId
     *
     * @param enableMap
     */
    public void setDismissPayView(HashMap<String, Boolean> enableMap) {
        // Only entries for the four known way names whose value is false cause removals. Entries
        // with true and any other keys are skipped.
        if (enableMap != null && enableMap.size() > 0) {
            Iterator<Map.Entry<String, Boolean>> iterator = enableMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> next = iterator.next();
                String payName = next.getKey();
                Boolean enable = next.getValue();
                if (TextUtils.equals("wechat", payName)) {
                    if (!enable) {
                        removeModel(payName);
                    }
                } else if (TextUtils.equals("alipay", payName)) {
                    if (!enable) {
                        removeModel(payName);
                    }
                } else if (TextUtils.equals("cash", payName)) {
                    if (!enable) {
                        removeModel(payName);
                    }
                } else if (TextUtils.equals("eRmbPay", payName)) {
                    if (!enable) {
                        removeModel(payName);
                    }
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void slideToDown(View view, final AnimationListener animationListener) {
        // Moves the view down by its own full height over 400 ms. Fill-after keeps it off-screen
        // until the end callback removes the fragment.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        mHiddenAction.setDuration(400L);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setFillEnabled(true);

        view.startAnimation(mHiddenAction);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void slideToUp(View view) {
        // Mirror of slideToDown: the view starts one full height below its place and ends in
        // position, with no action when it finishes.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        mHiddenAction.setDuration(400L);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setFillEnabled(true);

        view.startAnimation(mHiddenAction);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Callback that slideToDown uses to run code once the hide animation has ended.
     */
    public interface AnimationListener {
        void onFinish();
    }

    /**
     * Dialog点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the chosen model after it has passed both the row's selected flag and the
         * adapter's enable check, just before the sheet closes.
         */
        void onItemClick(WayToPayModel payModel);
    }
}
