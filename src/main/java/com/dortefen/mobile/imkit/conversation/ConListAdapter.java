/*
 * Position 0 is always the header, and conversation i sits at position i+1, so every position the
 * adapter notifies or hands back shifts by one. The header's state (offline flag, tip resource, PC
 * state) is kept in fields and pushed into the header by re-binding position 0. The header holder
 * is built with topCache and kept in the public headerHolder, through which the page later feeds
 * and refreshes the pinned list. A row's click reports its position minus the header; a pinned
 * item's click reports the conversation's index in ConManager's list.
 */
package com.dortefen.mobile.imkit.conversation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.conversation.widget.PcOnlineDialog;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.top.ConListTopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: a header (offline tip, PC-online bar, pinned conversations) and then one
 * row a conversation with its name, last message, time, unread count and silence mark; pinned
 * rows are tinted. A tap and a long press go to the OnConClickListener with the conversation's
 * position in ConManager's list.
 */
public class ConListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final OnConClickListener listener;
    /**
     * The adapter's own list; entry i is shown at position i+1.
     */
    private final List<IConversation> datas = new ArrayList<>();
    /**
     * Read only when the header holder is created; later pinned lists go through
     * headerHolder.init.
     */
    private final List<ConListTopItem> topCache = new ArrayList<>();
    private boolean offline;
    private int offlineTipRes;
    private GetPcState.GetPcStateRes pcState;

    /**
     * Null until the RecyclerView creates the header holder; replaced each time onCreateViewHolder
     * makes a new one.
     */
    public HeaderVH headerHolder;

    public ConListAdapter(Context context, OnConClickListener listener, List<IConversation> conversations) {
        this(context, listener, conversations, null);
    }

    public ConListAdapter(Context context, OnConClickListener listener, List<IConversation> conversations, List<ConListTopItem> topItems) {
        this.context = context;
        this.listener = listener;
        // A null list leaves the adapter empty; the given lists' elements are added to the
        // adapter's own lists.
        if (conversations != null) {
            datas.addAll(conversations);
        }
        if (topItems != null) {
            topCache.addAll(topItems);
        }
    }

    public void setDatas(List<IConversation> conversations) {
        datas.clear();
        // Unlike the constructor, this needs a non-null list; addAll(null) throws.
        datas.addAll(conversations);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position < 0 || position >= datas.size()) {
            return;
        }
        datas.remove(position);
        // Shifted by the header. For example, removing conversation 0 removes position 1.
        notifyItemRemoved(position + 1);
    }

    /** Redraws the conversation's row, or adds it when the list doesn't show it yet. */
    public void updateItem(IConversation conversation) {
        for (int i = 0; i < datas.size(); i++) {
            // Matched by target id; a conversation with a null target id never matches, so it is
            // added at the top.
            if (conversation.getTargetId() != null && conversation.getTargetId().equals(datas.get(i).getTargetId())) {
                datas.set(i, conversation);
                notifyItemChanged(i + 1);
                return;
            }
        }
        // A conversation not yet shown goes first, whatever the sort, and the whole list is
        // redrawn.
        datas.add(0, conversation);
        notifyDataSetChanged();
    }

    public void showPcOnlineView(GetPcState.GetPcStateRes res, RecyclerView recyclerView) {
        pcState = res;
        // Re-binds the header at 0 with the new state.
        notifyItemChanged(0);
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
        notifyItemChanged(0);
    }

    public void setOfflineTipRes(int resId) {
        offlineTipRes = resId;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows it.
        return datas.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header is built in code, not inflated, with the cached pinned items.
            headerHolder = new HeaderVH(parent.getContext(), topCache);
            return headerHolder;
        }
        return new ItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.imkit_item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).bind(offline, offlineTipRes, pcState);
            return;
        }
        ItemVH item = (ItemVH) holder;
        IConversation conversation = datas.get(position - 1);
        // Falls back to the target id when there is no user name.
        item.name.setText(conversation.getUserName() == null ? conversation.getTargetId() : conversation.getUserName());
        item.intro.setText(conversation.getDigest());
        long time = conversation.getSortTime();
        // A sort time of 0 or less shows no time.
        item.time.setText(time > 0 ? ChatDateUtils.getTimeChatList(time) : "");
        int unread = conversation.getUnReadMessageCount();
        item.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // For example, 150 unread shows "99+"; 0 hides the badge.
        item.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        item.mute.setVisibility(conversation.isShield() ? View.VISIBLE : View.GONE);
        item.itemView.setBackgroundColor(conversation.isTop() ? Color.parseColor("#F2F4F7") : Color.WHITE);
        item.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, minus the header; the conversation is the
                // one captured at bind.
                listener.onItemClick(item.getAdapterPosition() - 1, conversation);
            }
        });
        item.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(item.getAdapterPosition() - 1, conversation);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    static class ItemVH extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView intro;
        final TextView time;
        final TextView unread;
        final View mute;

        ItemVH(View view) {
            super(view);
            name = view.findViewById(R.id.conversation_listitem_name);
            intro = view.findViewById(R.id.conversation_listitem_intro);
            time = view.findViewById(R.id.tv_message_time);
            unread = view.findViewById(R.id.conversation_listitem_unread_msg_number);
            mute = view.findViewById(R.id.img_mute);
        }
    }

    /**
     * The list's header: the offline tip (a tap opens NoConnectionActivity), the PC-online bar (a
     * tap opens PcOnlineDialog) and the pinned conversations.
     */
    public class HeaderVH extends RecyclerView.ViewHolder implements OnTopConClickListener {
        private final TextView offlineTip;
        private final TextView pcOnline;
        private final ConTopListAdapter topAdapter;

        /**
         * A vertical LinearLayout holding, in order, the offline tip, the PC bar and a horizontal
         * list of pinned conversations.
         */
        HeaderVH(Context context, List<ConListTopItem> topItems) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            offlineTip = new TextView(context);
            pcOnline = new TextView(context);
            RecyclerView topList = new RecyclerView(context);
            topList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            topAdapter = new ConTopListAdapter(topItems, this);
            topList.setAdapter(topAdapter);
            root.addView(offlineTip);
            root.addView(pcOnline);
            root.addView(topList);
            offlineTip.setOnClickListener(v -> NoConnectionActivity.startNoConnectionPage(v.getContext()));
            pcOnline.setOnClickListener(v -> {
                // The dialog needs a FragmentActivity's fragment manager and a known PC state;
                // otherwise the tap does nothing.
                if (pcState != null && context instanceof androidx.fragment.app.FragmentActivity) {
                    PcOnlineDialog.newInstance().show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "PcOnlineDialog");
                }
            });
        }

        void bind(boolean offline, int tipRes, GetPcState.GetPcStateRes pc) {
            // The tip shows only when offline and a resource is set; 0 means no resource.
            offlineTip.setVisibility(offline && tipRes != 0 ? View.VISIBLE : View.GONE);
            if (tipRes != 0) {
                offlineTip.setText(tipRes);
            }
            // The bar shows only when pcOnline is 1, with showContent as its text.
            boolean pcShown = pc != null && pc.pcOnline == 1;
            pcOnline.setVisibility(pcShown ? View.VISIBLE : View.GONE);
            pcOnline.setText(pcShown ? pc.showContent : "");
        }

        /** Takes the server's pinned list (a List of ConListTopItem), each filled from its local conversation. */
        @SuppressWarnings("unchecked")
        public void init(Object args) {
            // Anything that isn't a List is ignored.
            if (args instanceof List) {
                topAdapter.setItems((List<ConListTopItem>) args);
                syncTopList("init");
            }
        }

        public void syncTopList(String from) {
            // Refreshes each pinned item whose conversation ConManager holds; the others stay as
            // they were.
            for (ConListTopItem item : topAdapter.getItems()) {
                IConversation conversation = ConManager.getInstance().findConversationById(item.getId());
                if (conversation != null) {
                    syncTopSingle(conversation);
                }
            }
        }

        public void syncTopSingle(IConversation conversation) {
            topAdapter.updateItem(conversation);
        }

        @Override
        public void onItemClick(int position, IConversation conversation) {
            if (listener != null && conversation != null) {
                // indexOf answers -1 when ConManager doesn't hold the conversation.
                listener.onItemClick(ConManager.getInstance().getConversations().indexOf(conversation), conversation);
            }
        }
    }
}
