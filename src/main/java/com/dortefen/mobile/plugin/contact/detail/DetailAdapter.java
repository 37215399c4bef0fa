/*
 * Lists a contact's detail entries as name and value rows in a RecyclerView, and reports taps and
 * long presses on the value text to a single listener. The list and the listener are plain
 * references set from outside. Each holder looks up its entry by binding position when the event
 * fires, so clicks follow whatever data is currently bound.
 */
package com.dortefen.mobile.plugin.contact.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.bean.DUserDetail;
import com.dortefen.mobile.plugin.contact.select.R;

import io.github.rockerhieu.textview.MisTextView;

import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {

    private DetailClickListener clickListener;
    /**
     * Shared with the caller, not copied; setData only swaps the reference, so rows redraw only
     * after the adapter is notified.
     */
    private List<DUserDetail.UserInfo> list;
    private final int colorAccent;
    private final int colorBlack;

    public DetailAdapter(Context mContext) {
        this.colorAccent = ContextCompat.getColor(mContext, R.color.MisColorAccent);
        this.colorBlack = ContextCompat.getColor(mContext, R.color.text_black);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<DUserDetail.UserInfo> list) {
        this.list = list;
    }

    public void setValueClickListener(DetailClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no data, getItemCount returns zero, so this guard only matters if the list is
        // cleared between counting and binding.
        if (list == null) return;
        DUserDetail.UserInfo model = list.get(position);
        holder.nameTxt.setText(model.name);
        // Both empty text and the literal string "null" show as a blank value.
        if(!TextUtils.isEmpty(model.showContent) && !"null".equals(model.showContent)) {
            holder.valueTxt.setText(model.showContent);
        }else{
            holder.valueTxt.setText("");
            holder.valueTxt.setClickable(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_detail, parent, false);
        return new ViewHolder(view);
    }

    public interface DetailClickListener {

        void onValueClick(DUserDetail.UserInfo model);

        void onValueLongClick(DUserDetail.UserInfo model);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nameTxt;
        private MisTextView valueTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTxt = itemView.findViewById(R.id.text_contact_detail_name);
            valueTxt = itemView.findViewById(R.id.text_contact_detail_value);
            // Listeners are attached once per holder and stay in place when the holder is recycled
            // for another row.
            valueTxt.setOnClickListener(this);
            valueTxt.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is not currently bound to a row; the tap is then
            // dropped, just as it is when there is no listener or no data.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION
                    || clickListener == null || list == null) return;
            clickListener.onValueClick(list.get(getBindingAdapterPosition()));
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even when the press is ignored, so the long press is always consumed.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION
                    || clickListener == null || list == null) return true;
            clickListener.onValueLongClick(list.get(getBindingAdapterPosition()));
            return true;
        }
    }
}
