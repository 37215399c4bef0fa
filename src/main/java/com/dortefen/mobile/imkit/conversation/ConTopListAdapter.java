package com.dortefen.mobile.imkit.conversation;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.top.ConListTopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pinned conversations above the list, one name (with its unread count) each; a tap opens
 * the conversation held in ConManager under the item's id.
 */
public class ConTopListAdapter extends RecyclerView.Adapter<ConTopListAdapter.TopVH> {

    private final List<ConListTopItem> items = new ArrayList<>();
    private final OnTopConClickListener listener;

    public ConTopListAdapter(List<ConListTopItem> items, OnTopConClickListener listener) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.listener = listener;
    }

    public void setItems(List<ConListTopItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<ConListTopItem> getItems() {
        return items;
    }

    /** Takes a conversation's unread count, silence and name into its pinned item. */
    public void updateItem(IConversation conversation) {
        for (int i = 0; i < items.size(); i++) {
            ConListTopItem item = items.get(i);
            if (item.id != null && item.id.equals(conversation.getTargetId())) {
                item.nuRead = conversation.getUnReadMessageCount();
                item.isShield = conversation.isShield();
                item.isAt = conversation.getMentionCount() > 0;
                if (conversation.getFromUser() != null) {
                    item.supplyInfoByLoaclCon(conversation);
                }
                notifyItemChanged(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public TopVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TopVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopVH holder, int position) {
        ConListTopItem item = items.get(position);
        String name = item.getName() == null ? item.getId() : item.getName();
        holder.name.setText(item.getUnread() > 0 ? name + "(" + item.getUnread() + ")" : name);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                int index = holder.getAdapterPosition();
                listener.onItemClick(index, ConManager.getInstance().findConversationById(items.get(index).getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TopVH extends RecyclerView.ViewHolder {
        final TextView name;

        TopVH(TextView view) {
            super(view);
            name = view;
        }
    }
}
