/*
 * Shows a list of bank models as RecyclerView rows, each with a logo loaded through Glide, a name,
 * and a check mark that is visible only on the row whose code equals checkedBank. setData replaces
 * the list and preselects the first bank's code. setCheckedBank changes the selection, but rows
 * change only once the caller notifies the adapter. Row clicks go to the listener with the row's
 * current layout position, and a row gets a click handler only if the listener was set when it was
 * bound.
 */
package com.telnetor.sdk.widget.digitalcurrency;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telnetor.sdk.R;
import com.telnetor.sdk.core.model.ERmbPayBankListModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DigitalCurrencyAdapter extends RecyclerView.Adapter<DigitalCurrencyAdapter.ViewHolder> {

    /**
     * Caches the row's four views. position and bankId hold the values from its last bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView bankIconView;
        TextView bankNameView;
        ImageView selectedIconView;
        int position;
        String bankId;

        public ViewHolder(View itemView) {
            super(itemView);
            bankNameView = itemView.findViewById(R.id.pay58sdk_digital_currency_dialog_bank_name);
            bankIconView = itemView.findViewById(R.id.pay58sdk_digital_currency_dialog_icon);
            selectedIconView = itemView.findViewById(R.id.pay58sdk_digital_currency_selected_icon);
            itemLayout = itemView.findViewById(R.id.pay58sdk_digital_currency_dialog_item);
        }

        public ViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        public ViewHolder setBankId(String id){
            this.bankId = id;
            // Compared against the adapter's checkedBank at bind time, so after a selection change
            // a row's check mark updates only when the row is rebound.
            if (TextUtils.equals(bankId, checkedBank)) {
                selectedIconView.setVisibility(View.VISIBLE);
            } else {
                selectedIconView.setVisibility(View.GONE);
            }
            return this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    private Context context;

    private ArrayList<ERmbPayBankListModel> bankModels;

    private OnItemClickListener itemClickListener;

    /**
     * Code of the selected bank. It starts empty, so no row is marked until setData or
     * setCheckedBank supplies a code.
     */
    private String checkedBank = "";

    public DigitalCurrencyAdapter(Context context) {
        this.context = context;
    }


    /**
     * Returns null on any failure, such as a bad URL, connection error or undecodable data. Only
     * the connect timeout is set, at 6000 ms.
     */
    private Bitmap downloadBitmap(String urlString) {
        Bitmap bm = null;
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            HttpURLConnection http = (HttpURLConnection) new URL(urlString).openConnection();
            http.setConnectTimeout(6000);
            http.setDoInput(true);
            http.setUseCaches(false);
            // 获得图像的字符流
            InputStream is = http.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached to the RecyclerView
        // before setData.
        return bankModels == null ? 0 : bankModels.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setPosition(position)
                .setBankId(bankModels.get(position).code);
        holder.bankNameView.setText(bankModels.get(position).bankName);
        // Glide loads the logo URL off the main thread and replaces any earlier request on the
        // recycled ImageView, so a reused row does not keep showing the previous bank's logo.
        Glide.with(context).load(bankModels.get(position).bankLogo).into(holder.bankIconView);
        //给主条目布局设置点击事件
        if (itemClickListener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of using the value captured when
                    // the row was bound, so a row that has moved reports where it is now.
                    int adapterPosition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemLayout, adapterPosition);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay58sdk_digital_currency_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    public String getCheckedBank() {
        return checkedBank;
    }

    public void setCheckedBank(String bankId) {
        checkedBank = bankId;
    }

    /**
     * Does not notify observers, so rows already on screen change only after a notify call or the
     * next layout. A null list throws here. An empty list leaves checkedBank as it was.
     */
    public void setData(ArrayList<ERmbPayBankListModel> data) {
        bankModels = data;
        if (bankModels.size() > 0) {
            checkedBank = bankModels.get(0).code;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
