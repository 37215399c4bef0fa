/*
 * Adapts a ChatList of IMessage items to RecyclerView rows for the chat screen. Subclasses supply
 * the send and receive holder layouts and the per-message data through getSendLayout,
 * getReceiveLayout and setHolderData. Each row's view type folds message direction and body type
 * into one int, which onCreateViewHolder splits back before asking a subclass for a holder.
 * Binding runs holder setup, then subclass data, then the time and margin controller, then the
 * checked state. A tap either toggles selection in multi-select mode, capped at 50 messages, or
 * keeps at most one row's expandable layout open, tracked by expandedPosition.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.callback.ChatClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatLongClickListener;
import com.dortefen.mobile.imkit.chat.callback.ChatMessageRefreshListener;
import com.dortefen.mobile.imkit.chat.callback.FileCancelClickListener;
import com.dortefen.mobile.imkit.chat.chatholder.ItemHolder;
import com.dortefen.mobile.imkit.chat.data.ChatList;
import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;
import com.dortefen.mobile.imkit.chat.forward.AbstractIMessageAdapter;
import com.dortefen.mobile.imkit.chat.widget.expandable.ExpandableLayout;
import com.dortefen.mobile.imkit.conversation.list.MsgComparator;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ChatListBaseAdapter extends AbstractIMessageAdapter<IMessage> {
    private static final String TAG = ChatListBaseAdapter.class.getCanonicalName();
    protected final LayoutInflater inflater;
    protected final Context context;
    private ChatListView list;
    private MessageBlockManager messageBlockManager;
    private ChatTimeAndMarginController timeAndMarginController;
    /**
     * -1 means no row is expanded; any other value is the adapter position of the one open
     * ExpandableLayout, which getExpandedPosition reports.
     */
    private int expandedPosition = -1;
    public boolean selectMode = false;
    /**
     * Both sets are created when select mode is turned on and are updated together on every check
     * and uncheck. The message set feeds getSelectMsgs, while binding looks only at the id set, so
     * a reused holder shows checked whenever its message id matches.
     */
    private Set<IMessage> selectedMessages;
    private Set<Long> selectedMessageIds;

    ChatListBaseAdapter(Context context, ChatListView list, MessageBlockManager messageBlockManager, ChatList<IMessage> items) {
        this.context = context;
        this.list = list;
        this.messageBlockManager = messageBlockManager;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        // The controller shares this adapter's block manager and list view, so row spacing reads
        // the same block data the adapter exposes.
        this.timeAndMarginController = new ChatTimeAndMarginController(messageBlockManager, list);
    }

    private int getViewType(@NonNull IMessage message) {
        return message.getMessageDirection().getValue() + message.getMessageBodyType();
    }

    /**
     * Example: a code of 2005 yields receive layout type 5, and a code of 1005 yields send layout
     * type 5. Direction values and body types must keep each sum inside these two bands, or the
     * holder will come from the wrong side.
     */
    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemHolder itemHolder;
        if (viewType >= 2000) {
            viewType -= 2000;
            itemHolder = getReceiveLayout(parent, viewType);
        } else {
            viewType -= 1000;
            itemHolder = getSendLayout(parent, viewType);
        }
        //设置消息类型
        itemHolder.itemView.setTag(R.id.view_type_key, viewType);
        return itemHolder;
    }

    private void scrollListToBottom() {
        list.scrollToBottom();
    }

    /**
     * 多选状态下右侧按钮是否可点状态
     */
    public void enableMultBtn(boolean enable) {
        // Only a ChatActivity2 host has the option menu, so in any other context the call does
        // nothing.
        if (context instanceof ChatActivity2) {
            ((ChatActivity2) context).optionMenu.enableBtn(enable);
        }
    }

    void setChatListeners(ChatClickListener clickListener, ChatLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getExpandedPosition() {
        return this.expandedPosition;
    }

    public IMessage getItem(int position) {
        // Returns null for an out-of-range position instead of throwing; getItemId and
        // getItemViewType index items directly.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the message's stable id, so it follows the message rather than its
        // position.
        return items.get(position).getStableId();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(items.get(position));
    }

    @Override
    public MessageBlockManager getMessageBlockManager() {
        return messageBlockManager;
    }

    public int getSelectCount() {
        return selectedMessages.size();
    }

    public ArrayList<IMessage> getSelectMsgs() {
        ArrayList<IMessage> list = new ArrayList<>(selectedMessages);
        // Returns a new list sorted with MsgComparator, because a HashSet keeps no order.
        Collections.sort(list, new MsgComparator());
        return list;
    }

    @Override
    public int getSize() {
        // Reports -1 rather than 0 when no list is set, which the IChatViewAdapter contract
        // allows; getItemCount reports 0 for the same case.
        return items == null ? -1 : items.size();
    }

    @Override
    public boolean isSelectMode() {
        return this.selectMode;
    }

    public boolean isShowSticky(int pos) {
        if (pos >= 0 && pos < getItemCount()) {
            IMessage currentMessage = items.get(pos);
            IMessage.IMessageDirection messageDirection = currentMessage.getMessageDirection();
            String senderUserId = currentMessage.getSenderUserId();
            // Sent messages, messages without a sender id, messages from the SYSTEM_GROUP sender
            // and red-packet-receive notices get no sticky header. Positions outside the list skip
            // these checks and return true.
            if (messageDirection == IMessage.IMessageDirection.SEND || TextUtils.isEmpty(senderUserId) || senderUserId.equals("SYSTEM_GROUP") || currentMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE)
                return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        // After the superclass handles the payloads, the row always gets a full bind.
        onBindViewHolder(viewHolder, position);
    }


    @Override
    public void onClickItem(int position, int targetId, ItemHolder holder, IMessage iMessage) {
        if (this.selectMode) {
            //选中状态
            if (!MessageCardUtils.shouldCheck(iMessage)) {
                return;
            }
            if (!holder.isChecked()) {
                // Selection caps at 50: with 50 already selected, tapping a 51st message shows a
                // toast and leaves its row unchecked.
                if (selectedMessages.size() >= 50) {
                    Toast.makeText(context, R.string.con_list_select_max_alert, Toast.LENGTH_SHORT).show();
                } else {
                    holder.check();
                    selectedMessages.add(iMessage);
                    selectedMessageIds.add(iMessage.getMessageId());
                    this.enableMultBtn(true);
                }
            } else {
                holder.uncheck();
                selectedMessages.remove(iMessage);
                selectedMessageIds.remove(iMessage.getMessageId());
                // The action button turns off only when the last selection is removed; any new
                // selection turns it on.
                if (selectedMessages.size() == 0) {
                    this.enableMultBtn(false);
                }
            }
        } else {
            // In normal mode, a tap on the holder's own target view goes to the holder first. If
            // the holder returns true, the tap is consumed and expand handling is skipped.
            if (targetId == holder.getTargetId()) {
                if (holder.onMessageClick(iMessage)) {
                    return;
                }
            }
            ExpandableLayout expandableLayout = holder.expandableLayout;
            if (null != expandableLayout) {
                // Tapping the expanded row again collapses it and resets expandedPosition to -1.
                if (position == this.expandedPosition) {
                    this.expandedPosition = -1;
                    expandableLayout.collapse(false);
                } else {
                    if (this.expandedPosition != -1) {
                        // The previously expanded row is collapsed only if its holder is on
                        // screen, because findViewHolderForAdapterPosition returns null otherwise.
                        ItemHolder expandedItem = (ItemHolder) list.findViewHolderForAdapterPosition(this.expandedPosition);
                        if (expandedItem != null) {
                            ExpandableLayout preLayout = expandedItem.expandableLayout;
                            if (null != preLayout) {
                                preLayout.collapse(false);
                            }
                        }
                    }
                    holder.expandableLayout.expand(false);
                    this.expandedPosition = position;
                    // When the last message expands, the scroll to the bottom is posted 350 ms
                    // later instead of run at once, so it follows the row's expansion.
                    if (position == items.size() - 1) {
                        //展开最后一个条目后滚动到底部
                        list.postDelayed(this::scrollListToBottom, 350);
                    }
                }
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
    }

    public void setChatMessageRefreshListener(ChatMessageRefreshListener listener) {
        this.messageRefreshListener = listener;
    }

    public void setFileCancelClickListener(FileCancelClickListener listener) {
        this.fileCancelClickListener = listener;
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(IMessage firstMsg, boolean selectMode) {
        this.selectMode = selectMode;
        // Entering select mode starts with fresh empty sets, then pre-selects firstMsg if
        // MessageCardUtils allows it.
        if (selectMode) {
            this.selectedMessages = new HashSet<>();
            this.selectedMessageIds = new HashSet<>();

            if (MessageCardUtils.shouldCheck(firstMsg)) {
                selectedMessages.add(firstMsg);
                selectedMessageIds.add(firstMsg.getMessageId());
                this.enableMultBtn(true);
            }
        } else {
            // Leaving select mode empties the sets but keeps them, so binding finds an empty id
            // set and unchecks every row.
            selectedMessages.clear();
            selectedMessageIds.clear();
        }
        // A full refresh is needed because every visible row's checkbox depends on the mode and
        // the selection.
        notifyDataSetChanged();
    }

    @Override
    public boolean isTypeAvailable(int[] type, IMessage iMessage) {
        // A null message, or a null or empty type array, gives false; otherwise the result is true
        // when the body type equals any listed type.
        if (iMessage == null || type == null || type.length <= 0) {
            return false;
        }
        for (int i : type) {
            if (iMessage.getMessageBodyType() == i) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMessage msg = items.get(position);
        // A null entry leaves the holder exactly as it was last bound.
        if (null != msg) {
            ItemHolder viewHolder = (ItemHolder) holder;
            // initData runs first, so the holder already has its context, position, message and
            // listeners when setStatus and setHolderData run.
            viewHolder.initData(context, this, position, msg, this, clickListener, longClickListener, messageRefreshListener, fileCancelClickListener);
            viewHolder.setStatus();
            setHolderData(msg, viewHolder);

            //设置列表特有的数据
            View view = viewHolder.itemView;
            if (view instanceof AbstractChatLayoutContainer) {
                // Only rows whose view is an AbstractChatLayoutContainer get a time label and
                // spacing from the controller.
                timeAndMarginController.bindTimeOrMargin((AbstractChatLayoutContainer) viewHolder.itemView, position);
            }
            //多选状态设置
            if (selectedMessageIds != null && selectedMessageIds.contains(msg.getMessageId())) {
                viewHolder.check();
            } else {
                viewHolder.uncheck();
            }
        }
    }

    public abstract void setHolderData(IMessage msg, ItemHolder viewHolder);

    public abstract ItemHolder getReceiveLayout(ViewGroup parent, int viewType);

    public abstract ItemHolder getSendLayout(ViewGroup parent, int viewType);

    private ChatClickListener clickListener;
    private ChatLongClickListener longClickListener;
    private FileCancelClickListener fileCancelClickListener;
    private ChatMessageRefreshListener messageRefreshListener;
    private FragmentManager fragmentManager;

    @Override
    public IMessage getCurrentIMessage(IMessage item) {
        return item;
    }

    @Override
    public void onItemExpandChanged(int position, IMessage data, int containerID) {

    }
}
