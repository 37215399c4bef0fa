/*
 * Feeds a RecyclerView with one summary header row followed by one row for each record. setData
 * only stores the summary, the list and the record type; it does not refresh anything, so the
 * caller has to notify the adapter afterwards. recordType "1" selects the received labels and
 * fields, and any other value selects the sent ones. Row positions are shifted by one because of
 * the header, both when binding a row and when reporting a click.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.record;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.domain.RedPacketRecord;

import java.util.List;

/**
 * The adapter is declared with the raw type, so onBindViewHolder casts each holder according to
 * its position.
 */
public class RedPacketRecordListAdapter extends RecyclerView.Adapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private RedPacketRecord recordSummary;
    private List<RedPacketRecord.Record> records;
    /**
     * "1" means the received list; any other value, including null, uses the sent wording and
     * fields.
     */
    private String recordType;
    private OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        // A null list gives zero rows and so no header; otherwise there is one extra row for the
        // header, e.g. 3 records give 4 rows and an empty list gives only the header.
        return records == null ? 0 : records.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is always the header. Without a summary it shows "0" and "0.00" in place of
        // the totals.
        if (position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (recordSummary != null) {
                headerViewHolder.setReceiveCount(recordSummary.totalNumber).setReceiveMoney(recordSummary.totalMoney)
                        .setReceiveText(TextUtils.equals(recordType, "1") ? "收到 " : "发出 ")
                        .setReceiveCountVisible(true).setReceiveMoneyVisible(true);
            } else {
                headerViewHolder.setReceiveCount("0").setReceiveMoney("0.00")
                        .setReceiveText(TextUtils.equals(recordType, "1") ? "收到 " : "发出 ")
                        .setReceiveCountVisible(true).setReceiveMoneyVisible(true);
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Moves past the header: position 3 reads records.get(2).
            RedPacketRecord.Record record = records.get(position - 1);
            // Keeps the adapter position, header included, so onClick can turn it back into a
            // record index.
            viewHolder.setPosition(position).setTime(record.time).setMoney(record.money);
            // Received rows show the sender's real name and transferAccountsStatus; sent rows show
            // typeDesc and receiveStatus.
            if (TextUtils.equals(recordType, "1")) {
                viewHolder.setName(record.fromRealName);
                viewHolder.setStatus(record.transferAccountsStatus);
            } else {
                viewHolder.setName(record.typeDesc);
                viewHolder.setStatus(record.receiveStatus);
            }
        }
    }

    /**
     * Keeps the given references as they are and does not notify the RecyclerView.
     */
    public void setData(RedPacketRecord recordSummary, List<RedPacketRecord.Record> records, String recordType) {
        this.recordSummary = recordSummary;
        this.records = records;
        this.recordType = recordType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType. A HeaderViewHolder is also a ViewHolder, so both
        // branches fit the return type.
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_redpacket_record_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_redpacket_record_list_receive, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Each setter returns the holder so calls can be chained in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView timeView;
        private TextView moneyView;
        private TextView statusView;

        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_redpacket_record_list_item_name);
            timeView = itemView.findViewById(R.id.tv_redpacket_record_list_item_time);
            moneyView = itemView.findViewById(R.id.tv_redpacket_record_list_item_money);
            statusView = itemView.findViewById(R.id.tv_redpacket_record_list_item_status);
            // The whole row is clickable, and clicks go to onClick.
            itemView.setOnClickListener(this);
        }

        private ViewHolder setMoney(String money) {
            moneyView.setText(money);
            return this;
        }

        private ViewHolder setName(String name) {
            nameView.setText(name);
            return this;
        }

        private ViewHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        private ViewHolder setStatus(String status) {
            statusView.setText(status);
            return this;
        }

        private ViewHolder setTime(String time) {
            timeView.setText(time);
            return this;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Subtracts the header to give the record index, e.g. position 3 reports 2. A
                // header holder never gets setPosition, so its position stays 0 and a click on it
                // reports -1.
                onItemClickListener.onItemClick(v, position - 1);
            }
        }
    }

    /**
     * Because it extends ViewHolder, its constructor first runs the item constructor on the header
     * view, which also registers the header row for clicks.
     */
    class HeaderViewHolder extends ViewHolder {

        TextView receiveTextView;
        TextView receiveMoneyView;
        TextView receiveCountView;
        View receiveCountLayout;
        View receiveMoneyLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            receiveCountLayout = itemView.findViewById(R.id.layout_redpacket_record_header_receive_count);
            receiveMoneyLayout = itemView.findViewById(R.id.layout_redpacket_record_header_receive_money);
            receiveTextView = itemView.findViewById(R.id.tv_redpacket_receive_text);
            receiveCountView = itemView.findViewById(R.id.tv_redpacket_receive_count);
            receiveMoneyView = itemView.findViewById(R.id.tv_redpacket_receive_money);
        }

        /**
         * onBindViewHolder always passes true here, so both header blocks are shown in every case.
         */
        private HeaderViewHolder setReceiveCountVisible(boolean visible) {
            receiveCountLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        private HeaderViewHolder setReceiveMoneyVisible(boolean visible) {
            receiveMoneyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        private HeaderViewHolder setReceiveCount(String count) {
            receiveCountView.setText(count);
            return this;
        }

        private HeaderViewHolder setReceiveMoney(String money) {
            receiveMoneyView.setText(money);
            return this;
        }

        private HeaderViewHolder setReceiveText(String text) {
            receiveTextView.setText(text);
            return this;
        }
    }
}
