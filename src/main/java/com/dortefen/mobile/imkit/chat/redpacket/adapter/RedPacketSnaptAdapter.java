/*
 * Shows the grab results of a red packet as a RecyclerView list. Position 0 is a header row built
 * from the whole Luckers object, position 1 is a total row showing luckers.header, and each later
 * position is one Lucker at index position minus 2. getItemViewType and onBindViewHolder both
 * branch on position, while onCreateViewHolder branches on view type, so the three mappings must
 * stay in step. addLuckes grows the shared list in place, and getLastLuckes reads its tail.
 */
package com.dortefen.mobile.imkit.chat.redpacket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.adapter.vh.RpHeaderVH;
import com.dortefen.mobile.imkit.chat.redpacket.adapter.vh.RpPacketVH;
import com.dortefen.mobile.imkit.chat.redpacket.adapter.vh.RpTotalVH;
import com.dortefen.mobile.imkit.chat.redpacket.domain.Lucker;
import com.dortefen.mobile.imkit.chat.redpacket.domain.Luckers;

import java.util.List;

public class RedPacketSnaptAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns these view types and onCreateViewHolder matches on them; it returns
     * null for any other value.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_TOTAL = 1;
    private static final int VIEW_TYPE_PACKET = 2;


    private Context context;
    /**
     * The object is kept by reference, not copied, so addLuckes also grows the Luckers passed to
     * the constructor.
     */
    private Luckers luckers;

    public RedPacketSnaptAdapter(Context context, Luckers luckers) {
        this.context = context;
        this.luckers = luckers;

    }

    /**
     * Only the incoming entries are taken; the incoming header and other fields are ignored. The
     * full refresh also rebinds the header and total rows.
     */
    public void addLuckes(Luckers luckers) {
        this.luckers.luckers.addAll(luckers.luckers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two fixed rows (header and total) plus one per entry. For example, a header "3/5" and
        // 3 entries gives 5.
        return 2 + luckers.luckers.size();
    }

    /**
     * On an empty list get(-1) throws, and the catch turns that into "-1". For entries with
     * subpacketIds a, b and c it returns c.
     */
    public String getLastLuckes() {
        try {
            List<Lucker> list = luckers.luckers;
            return list.get(list.size() - 1).subpacketId;
        } catch (Exception e) {
            return "-1";
        }

    }

    /**
     * Unlike getItemCount, this guards against a null Luckers or list and reports 0.
     */
    public int getLuckers() {
        if (luckers != null && luckers.luckers != null) {
            return luckers.luckers.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (i == 0) {
            RpHeaderVH headerVH = (RpHeaderVH) viewHolder;
            headerVH.render(context, luckers);
        } else if (i == 1) {
            RpTotalVH totalVH = (RpTotalVH) viewHolder;
            totalVH.render(luckers.header);
        } else {
            RpPacketVH redPacketVH = (RpPacketVH) viewHolder;
            // Rows 0 and 1 are fixed, so position 2 maps to the first entry and position 3 to the
            // second.
            redPacketVH.render(context, luckers.luckers.get(i - 2));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == VIEW_TYPE_HEADER) {
            return new RpHeaderVH(LayoutInflater.from(context).inflate(R.layout.rp_item_header, null));
        } else if (i == VIEW_TYPE_TOTAL) {
            return new RpTotalVH(LayoutInflater.from(context).inflate(R.layout.rp_item_total, null));
        } else if (i == VIEW_TYPE_PACKET) {
            return new RpPacketVH(LayoutInflater.from(context).inflate(R.layout.rp_item_packet, null));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_TOTAL;
        }
        return VIEW_TYPE_PACKET;
    }

}
