/*
 * Shows each payment way as one row, using a single layout that holds four sub-layouts and making
 * visible only the one that matches the row's wayName. The host reads and writes three pieces of
 * state: the checked pay id, which decides the row that shows the selected icon; a cache of the
 * last non-empty checked id; and a per-way enable map that the host checks before accepting a
 * choice. A tap is passed to the OnItemClickListener only when the row's model has selected set.
 * Cash rows also show a name, a balance and either an enabled or a muted look.
 */
package com.telnetor.sdk.widget.paymentway;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.utils.DeviceUtils2;

import java.util.HashMap;
import java.util.List;

public class PaymentWayAdapter extends RecyclerView.Adapter<PaymentWayAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Held by reference, so if the host removes entries from this same list, the change appears
     * after the next refresh.
     */
    private List<WayToPayModel> payModels;

    /**
     * 存储当前checkedId的缓存
     */
    private String cachedPayId = "wechat";
    /**
     * 用于当前选择的是哪个payId
     */
    private String checkedPayId = "";

    /**
     * 存储支付渠道是否可用 key: 支付渠道PayId. value: 是否可选，true 可选，false 不可选
     */
    private HashMap<String, Boolean> enableMap;

    public PaymentWayAdapter(Context context) {
        this.context = context;
        initEnableMap();
    }

    /**
     * All four known way names start enabled. Callers of getCheckedEnableById must pass an id that
     * is present here or was added through setCheckedEnable, because the stored Boolean is
     * unboxed.
     */
    private void initEnableMap() {
        enableMap = new HashMap<>();
        enableMap.put("cash", true);
        enableMap.put("alipay", true);
        enableMap.put("wechat", true);
        enableMap.put("eRmbPay", true);
    }

    /**
     * Trims the text and parses it as a double. Any failure, including a null string, gives 0.00.
     * Example: " 12.5 " gives 12.5 and "abc" gives 0.0.
     */
    private double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount.trim());
        } catch (Exception e) {
            return 0.00;
        }
    }

    public String getCacheCheckedPayId() {
        return cachedPayId;
    }

    public boolean getCheckedEnableById(String payId) {
        return enableMap.get(payId);
    }

    /**
     * Scans the list for the model whose wayName equals the checked id. Returns null when nothing
     * is checked or no model matches. A non-null list must have been set whenever an id is
     * checked.
     */
    public WayToPayModel getCheckedModel() {
        if (!TextUtils.isEmpty(checkedPayId)) {
            for (WayToPayModel payModel : payModels) {
                if (TextUtils.equals(checkedPayId, payModel.wayName)) {
                    return payModel;
                }
            }
        }
        return null;
    }

    public String getCheckedPayId() {
        return checkedPayId;
    }

    @Override
    public int getItemCount() {
        return payModels == null ? 0 : payModels.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bind position is stored in the holder because onClick uses it to look up the tapped
        // model.
        holder.setPosition(position)
                .setPayId(payModels.get(position).wayName);
        // Only cash rows get a name, an enabled look and a balance: the name comes from wayId, the
        // look from selected and the balance from wayDesc. Example: wayDesc "80" with selected
        // false shows the formatted 80.0 in the muted colours.
        if (TextUtils.equals(payModels.get(position).wayName, "cash")) {
            holder.setCashName(payModels.get(position).wayId)
                    .setCashEnable(payModels.get(position).selected)
                    .setCashBalance(payModels.get(position).wayDesc);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every payment way uses this one item layout. setPayId later picks which sub-layout is
        // visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay58sdk_payment_way_wechat_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Changes only the map. The caller must refresh the list afterwards, as PaymentWayDialog does
     * after each call.
     */
    public void setCheckedEnable(String payId, boolean enable) {
        enableMap.put(payId, enable);
    }

    /**
     * An empty or null id clears the checked row but leaves the cache unchanged. Example: after
     * setCheckedPayId("cash") then setCheckedPayId(""), getCheckedPayId returns "" while
     * getCacheCheckedPayId still returns "cash".
     */
    public void setCheckedPayId(String payId) {
        if (!TextUtils.isEmpty(payId)) {
            this.cachedPayId = payId;
        }
        this.checkedPayId = payId;
    }

    public void setData(List<WayToPayModel> payModels) {
        this.payModels = payModels;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * One holder per row. payId and position are set on each bind and are read by onClick and by
     * the selected-icon check.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String payId;

        View cashLayout;
        View wechatLayout;
        View alipayLayout;
        View digitalCurrencyLayout;

        /**
         * 用于记录 当前ViewHolder的位置
         */
        int position;

        ImageView selectedIcon;
        ImageView cashIcon;
        TextView cashNameView;
        TextView cashMoneyView;
        TextView cashMoneyLabel;


        public ViewHolder(View itemView) {
            super(itemView);


            wechatLayout = itemView.findViewById(R.id.pay58sdk_payment_way_wechat_layout);
            alipayLayout = itemView.findViewById(R.id.pay58sdk_payment_way_alipay_layout);
            cashLayout = itemView.findViewById(R.id.pay58sdk_payment_way_cash_layout);
            digitalCurrencyLayout = itemView.findViewById(R.id.pay58sdk_payment_way_digital_currency_layout);


            selectedIcon = (ImageView) itemView.findViewById(R.id.pay58sdk_payment_way_selected_icon);
            cashIcon = (ImageView) itemView.findViewById(R.id.pay58sdk_payment_way_cash_icon);
            cashNameView = (TextView) itemView.findViewById(R.id.pay58sdk_payment_way_cash_name);
            cashMoneyLabel = (TextView) itemView.findViewById(R.id.pay58sdk_payment_way_cash_money_text);
            cashMoneyView = (TextView) itemView.findViewById(R.id.pay58sdk_payment_way_cash_money);

            // All four sub-layouts share this holder as their click listener. Only the visible one
            // can be tapped, so a tap always reports the row's own way.
            wechatLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            cashLayout.setOnClickListener(this);
            digitalCurrencyLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.pay58sdk_payment_way_wechat_layout
                    || i == R.id.pay58sdk_payment_way_alipay_layout
                    || i == R.id.pay58sdk_payment_way_cash_layout
                    || i == R.id.pay58sdk_payment_way_digital_currency_layout) {
                // The tap is dropped when no listener is set or when the row's model has selected
                // false. PaymentWayDialog clears selected for a cash way whose balance is below
                // the amount due, so such a row cannot be picked.
                if (itemClickListener != null
                        && payModels.get(position).selected) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        }

        /**
         * Text that cannot be parsed becomes 0.00 before formatting, so the view shows the
         * formatted parse result rather than the raw string.
         */
        public ViewHolder setCashBalance(String cashMoney) {
            double price = parseAmount(cashMoney);
            cashMoneyView.setText(DeviceUtils2.formatAmount(price));
            return this;
        }

        /**
         * Purely visual. true uses the enabled text colours and the normal cash icon; false paints
         * all three texts in one muted colour and uses the gray cash icon. Whether a tap counts is
         * decided in onClick from the model's selected flag.
         */
        public ViewHolder setCashEnable(boolean enable) {
            if (enable) {
                cashNameView.setTextColor(ContextCompat.getColor(context, R.color.pay58sdk_color_black));
                cashMoneyView.setTextColor(ContextCompat.getColor(context, R.color.pay58sdk_color_999999));
                cashMoneyLabel.setTextColor(ContextCompat.getColor(context, R.color.pay58sdk_color_999999));
                cashIcon.setImageResource(R.drawable.pay58sdk_cash_icon);
            } else {
                cashNameView.setTextColor(ContextCompat.getColor(context, R.color.pay58sdk_color_cccccc));
                cashMoneyView.setTextColor(ContextCompat.getColor(context, R.color.pay58sdk_color_cccccc));
                cashMoneyLabel.setTextColor(ContextCompat.getColor(context, R.color.pay58sdk_color_cccccc));
                cashIcon.setImageResource(R.drawable.pay58sdk_cash_gray_icon);
            }

            return this;
        }

        public ViewHolder setCashName(String cashName) {
            cashNameView.setText(cashName);
            return this;
        }

        /**
         * An id that matches none of the four known names leaves each sub-layout's visibility as
         * it was after the holder's previous bind.
         */
        public ViewHolder setPayId(String payId) {
            this.payId = payId;
            String tag = "========" + payId;
            // 显示当前应该展示为哪一个支付
            if (TextUtils.equals("wechat", payId)) {
                wechatLayout.setVisibility(View.VISIBLE);
                alipayLayout.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
                digitalCurrencyLayout.setVisibility(View.GONE);

            } else if (TextUtils.equals("alipay", payId)) {
                wechatLayout.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.GONE);
                digitalCurrencyLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals("cash", payId)) {
                wechatLayout.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.GONE);
                cashLayout.setVisibility(View.VISIBLE);
                digitalCurrencyLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals("eRmbPay", payId)) {
                wechatLayout.setVisibility(View.GONE);
                alipayLayout.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
                digitalCurrencyLayout.setVisibility(View.VISIBLE);
            }

            // 显示选中图标
            if (TextUtils.equals(payId, checkedPayId)) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }

            return this;
        }

        public ViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }
    }
}
