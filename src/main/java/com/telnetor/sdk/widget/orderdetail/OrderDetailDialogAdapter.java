/*
 * Shows a list of OrderDetailModel entries as key/value rows, with each entry's title in the key
 * view and its content in the value view. setData stores the list by reference, and the caller
 * must then call notifyDataSetChanged, as OrderDetailDialog.Builder.setContent does.
 */
package com.telnetor.sdk.widget.orderdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.order.OrderDetailModel;

import java.util.List;

public class OrderDetailDialogAdapter extends RecyclerView.Adapter<OrderDetailDialogAdapter.ViewHolder> {

    public List<OrderDetailModel> items;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both text views of a recycled holder are overwritten on every bind, so no text from an
        // earlier row is left behind.
        holder.setKey(items.get(position).title)
                .setValue(items.get(position).content);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's XML layout attributes are not applied and
        // RecyclerView gives the row default layout params.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay58sdk_order_detail_dialog_item, null, false);
        return new ViewHolder(inflate);
    }

    public void setData(List<OrderDetailModel> items) {
        this.items = items;
    }

    /**
     * Looks up the two text views once per created row. The chained setters return the holder so
     * bind can fill both in one expression.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView keyView;
        TextView valueView;

        public ViewHolder(View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.pay58sdk_order_detail_dialog_content_key);
            valueView = (TextView) itemView.findViewById(R.id.pay58sdk_order_detail_dialog_content_value);
        }

        public ViewHolder setKey(String key) {
            keyView.setText(key);
            return this;
        }

        public ViewHolder setValue(String value) {
            valueView.setText(value);
            return this;
        }

    }
}
