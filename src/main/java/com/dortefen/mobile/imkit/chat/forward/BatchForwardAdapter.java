/*
 * Shows the messages inside a merged-forward record, all laid out as received and without select
 * mode. getItemViewType adds the RECEIVE direction value to the body type, and
 * createItemViewHolder subtracts 2000 to get it back. It then picks a holder in getReceiveLayout
 * and tags the view so binding can check matchesViewType. Binding compares each row with its
 * neighbours: a row from the same sender as the previous one hides avatar and name and gets top
 * padding, and one from the same sender as the next hides its divider. Nested merged-forward cards
 * get jsonMsgs, queryParams and stackSize, so set those before binding.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.ChatClickListener;
import com.dortefen.mobile.imkit.chat.chatholder.BatchForwardCalenderTextHolder;
import com.dortefen.mobile.imkit.chat.chatholder.BatchForwardCardHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ContactCardHolder;
import com.dortefen.mobile.imkit.chat.chatholder.FileHolder;
import com.dortefen.mobile.imkit.chat.chatholder.GroupNoticeHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ImageHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ItemHolder;
import com.dortefen.mobile.imkit.chat.chatholder.LocationHolder;
import com.dortefen.mobile.imkit.chat.chatholder.RedPacketHolder;
import com.dortefen.mobile.imkit.chat.chatholder.RedPacketReceiveHolder;
import com.dortefen.mobile.imkit.chat.chatholder.SimpleDynamicHolder;
import com.dortefen.mobile.imkit.chat.chatholder.SimpleVideoHolder;
import com.dortefen.mobile.imkit.chat.chatholder.StickerHolder;
import com.dortefen.mobile.imkit.chat.chatholder.SystemHolder;
import com.dortefen.mobile.imkit.chat.chatholder.TextHolder;
import com.dortefen.mobile.imkit.chat.chatholder.VoiceHolder;
import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;
import com.dortefen.mobile.imkit.chat.view.BatchFowardMessgeViewLayout;
import com.dortefen.mobile.imkit.chat.view.ReceiveViewLayout;
import com.dortefen.mobile.imkit.chat.widget.expandable.ExpandableLayout;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeRecyclerView;
import com.dortefen.mobile.imlib.model.message.BatchForwardMsgModel;
import com.dortefen.mobile.imlib.model.message.BatchForwardQueryParams;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.List;

public class BatchForwardAdapter extends AbstractIMessageAdapter<BatchForwardMsgModel> {
    private Context context;
    private ChatClickListener clickListener;
    private LayoutInflater layoutInflater;
    private RecyclerView recyclerView;
    /**
     * -1 means no row is expanded; otherwise it holds the position of the expanded row, changed
     * only by onClickItem.
     */
    private int expandedPosition = -1;
    /**
     * 同一发送者连续消息的顶部间距
     */
    private int groupTopPadding = SizeUtils.dp2px(BaseApplication.getAppContext(), 7.0F);
    /**
     * 合并转发相关
     */
    private BatchForwardQueryParams queryParams;
    /**
     * Handed to every nested merged-forward card on bind.
     */
    private int stackSize;
    /**
     * Null until setJsonMsgs is called; cards bound earlier keep whatever value they got then.
     */
    private List<String> jsonMsgs;

    public BatchForwardAdapter(Context context, int stackSize, RecyclerView recyclerView, List<BatchForwardMsgModel> models, ChatClickListener clickListener) {
        this.context = context;
        this.recyclerView = recyclerView;
        layoutInflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.stackSize = stackSize;
        items = models;
    }

    @Override
    public boolean isIgnoreMessageDirection() {
        return true;
    }

    @Override
    public boolean isBubbleViewLargeMarginStart(int position, IMessage.IMessageDirection direction, int viewType) {
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BatchForwardMsgModel model = items.get(position);
        IMessage message = model.getMessage();

        // 1 shows avatar, name and bubble alignment; 0 marks a row whose sender matches the
        // previous row.
        int controlAvatarAndTime = 1; //默认都是1

        final int index = position - 1;
        if (index >= 0) {
            IMessage lastMessage = items.get(index).getMessage();
            // A match needs both sender ids non-empty, the same sender source and equal ids. For
            // example, rows 3 and 4 from one user and source make row 4 compact, while an empty id
            // on either row keeps the full layout.
            if (!TextUtils.isEmpty(message.getSenderUserId()) && !TextUtils.isEmpty(lastMessage.getSenderUserId())
                    && message.getSenderSource() == lastMessage.getSenderSource()
                    && message.getSenderUserId().equals(lastMessage.getSenderUserId())) {
                controlAvatarAndTime = 0;
                // The empty avatar is written into the model itself, so it stays in the item list
                // after this bind.
                model.setAvatar("");
            }
        }
        ItemHolder itemHolder = (ItemHolder) holder;

        // A holder created for another message type, or a row with no message, is left unbound.
        if (message == null || !matchesViewType(message, itemHolder)) {
            return;
        }
        if (itemHolder instanceof TextHolder) {
            //合并转发不显示回复引用
            ((TextHolder) itemHolder).setHideQuote(true);
        }
        // This adapter is passed both as the adapter and as the item click listener, so holder
        // clicks come back to onClickItem.
        itemHolder.initData(context, this, position, message, this, clickListener, null, null, null);
        itemHolder.setStatus();
        itemHolder.setData(message.getMessageBody());
        // Subtracting the RECEIVE value gives back the body type. 180 is the type getReceiveLayout
        // builds a BatchForwardCardHolder for, so the cast matches the holder created for that
        // type.
        if ((getItemViewType(position) - IMessage.IMessageDirection.RECEIVE.getValue()) == 180) {
            BatchForwardCardHolder cardHolder = (BatchForwardCardHolder) holder;
            cardHolder.setJsonMsgs(jsonMsgs);
            cardHolder.setQueryParams(queryParams);
            cardHolder.setStackSize(stackSize);
            cardHolder.setCheckLoading(false);
        }
        // Holders without a bubble layout, such as system and notify rows, skip avatar, padding
        // and divider handling.
        if (itemHolder.hasBubbleLayout()) {
            // 是否显示头像和对齐方式
            if (controlAvatarAndTime == 0) {
                itemHolder.controlShowBasicUserInfo(false, "", "");
                itemHolder.controlBubbleLayoutParams(false);
            } else {
                itemHolder.controlShowBasicUserInfo(true, model.getAvatar(), model.getSenderName());
                itemHolder.controlBubbleLayoutParams(true);
            }
            // 顶部间距
            itemHolder.itemView.setPadding(0, controlAvatarAndTime != 0 ? 0 : groupTopPadding, 0, 0);
            // 是否显示分割线
            updateDivider(message, position, itemHolder);
        }
    }

    /**
     * 是否显示分割线
     */
    private boolean updateDivider(IMessage message, int position, ItemHolder itemHolder) {
        // The divider separates different senders. With rows from senders A, A, B, row 0 hides it
        // (the next row has the same sender), row 1 shows it, and row 2, being last, hides it.
        boolean showDivider = true;
        int next = position + 1;
        if (next < items.size()) {
            IMessage nextMessage = items.get(next).getMessage();
            // An empty sender id on either row also hides the divider, the opposite of the
            // previous-row check, where an empty id keeps the full layout.
            if (TextUtils.isEmpty(message.getSenderUserId()) || TextUtils.isEmpty(nextMessage.getSenderUserId())
                    || (message.getSenderSource() == nextMessage.getSenderSource()
                    && message.getSenderUserId().equals(nextMessage.getSenderUserId()))) {
                showDivider = false;
            }
        } else {
            showDivider = false;
        }
        View view = itemHolder.itemView;
        // Only rows wrapped in BatchFowardMessgeViewLayout can show a divider; other wrappers
        // ignore the result.
        if (view instanceof BatchFowardMessgeViewLayout) {
            BatchFowardMessgeViewLayout messageViewLayout = (BatchFowardMessgeViewLayout) view;
            messageViewLayout.showDivider(showDivider);
        }
        return showDivider;
    }


    @Override
    public void onItemExpandChanged(int position, IMessage message, int viewType) {

    }

    @Override
    public MessageBlockManager getMessageBlockManager() {
        return null;
    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public IMessage getCurrentIMessage(BatchForwardMsgModel data) {
        // Null data yields null; isTypeAvailable filters those out first in
        // getLocalSpecificTypeMessages.
        return data == null ? null : data.getMessage();
    }

    @Override
    public boolean isTypeAvailable(int[] allowsList, BatchForwardMsgModel data) {
        // Null data, a null or empty type list, or a model without a message all give false.
        IMessage message = (data == null || allowsList == null || allowsList.length <= 0) ? null : data.getMessage();
        if (message != null) {
            for (final int i : allowsList) {
                if (message.getMessageBodyType() == i) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getExpandedPosition() {
        return expandedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        // Null items count as no rows here, while getSize below reports -1 for the same case.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are not used for partial updates: every payload bind ends in a full rebind of
        // the row.
        super.onBindViewHolder(holder, position, payloads);
        onBindViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the message's stable id, so the id follows the message rather than its position.
        return items.get(position).getMessage().getStableId();
    }

    @Override
    public int getItemViewType(int position) {
        BatchForwardMsgModel messageModel = items.get(position);
        IMessage message = messageModel.getMessage();
        // For example, a text message of type 10 gets RECEIVE's value plus 10, and
        // createItemViewHolder turns it back into 10.
        return IMessage.IMessageDirection.RECEIVE.getValue() + message.getMessageBodyType();
    }

    @Override
    public int getSize() {
        return items == null ? -1 : items.size();
    }

    /**
     * A click on the holder's target view that the holder handles itself ends here. Otherwise any
     * holder found at expandedPosition is collapsed first. expandedPosition stores the row's
     * position, and clicking the row whose position is stored resets it to -1.
     */
    @Override
    public void onClickItem(int position, int id, ItemHolder holder, IMessage data) {
        // Only a click on the holder's target view can be consumed; other views in the row go
        // straight to the expand logic.
        if (id == holder.getTargetId() && holder.onMessageClick(data)) {
            return;
        }
        if (expandedPosition != -1) {
            // The list's adapter positions also count its header views, which come before the rows.
            int headerCount = recyclerView instanceof SwipeRecyclerView ? ((SwipeRecyclerView) recyclerView).getHeaderCount() : 0;
            ItemHolder lastHolder = (ItemHolder) recyclerView.findViewHolderForAdapterPosition(expandedPosition + headerCount);
            // A holder that is off screen or recycled is not found, so its collapse is skipped and
            // only expandedPosition is updated.
            if (lastHolder != null && lastHolder.expandableLayout != null) {
                lastHolder.expandableLayout.collapse();
            }
        }
        // A row without an expandable layout stops here and leaves expandedPosition as it was,
        // even though the previous row may just have been collapsed.
        if (holder.expandableLayout == null) {
            return;
        }
        if (position == expandedPosition) {
            expandedPosition = -1;
            // Tapping the already expanded row clears the stored position so no row counts as
            // expanded.
            holder.expandableLayout.collapse();
        } else {
            holder.expandableLayout.expand();
            expandedPosition = position;
        }
    }

    /**
     * The tag is set here, once per holder, because matchesViewType in onBindViewHolder reads it
     * to reject mismatched holders.
     */
    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 去掉接收方向的偏移，得到消息类型
        final int value = viewType - 2000;
        holder = getReceiveLayout(parent, value);
        holder.itemView.setTag(R.id.view_type_key, value);
        return holder;
    }

    public RecyclerView.ViewHolder getReceiveLayout(ViewGroup parent, int messageType) {
        // Unlisted types, for example 60 or 150, fall through to SystemHolder. Types 20, 130 and
        // 190 use ReceiveViewLayout wrappers, so updateDivider does not show a divider on them.
        switch (messageType) {
            case 10:
                return new TextHolder(BatchFowardMessgeViewLayout.generateItemLayout(context, layoutInflater.inflate(R.layout.chat_row_item_message, parent, false)));
            case 20:
                return new VoiceHolder(ReceiveViewLayout.generateItemLayout(context, R.layout.chat_row_item_voice_send));
            case 30:
                return new ImageHolder(BatchFowardMessgeViewLayout.generateItemLayout(context, layoutInflater.inflate(R.layout.chat_row_item_picture, parent, false)));
            case 40:
                return new LocationHolder(BatchFowardMessgeViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_location));
            case 50:
                return new FileHolder(BatchFowardMessgeViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_file));
            case 80:
                return new ContactCardHolder(BatchFowardMessgeViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_contact_card));
            case 120:
                return new StickerHolder(BatchFowardMessgeViewLayout.generateItemLayout(context, layoutInflater.inflate(R.layout.chat_row_item_sticker, parent, false)));
            case 130:
                return new RedPacketHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_red_packet));
            case 140:
                // Type 140 uses the plain notify layout without a bubble wrapper.
                return new RedPacketReceiveHolder(layoutInflater.inflate(R.layout.chat_row_info_notify, parent, false));
            case 160:
                return new BatchForwardCalenderTextHolder(BatchFowardMessgeViewLayout.generateItemLayout(context, layoutInflater.inflate(R.layout.chat_row_item_message, parent, false)));
            case 170:
                return new GroupNoticeHolder(BatchFowardMessgeViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_group_notice));
            case 180:
                return new BatchForwardCardHolder(BatchFowardMessgeViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_batch_forward));
            case 190:
                return new SimpleVideoHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_video_simple));
            case 200:
                return new SimpleDynamicHolder(BatchFowardMessgeViewLayout.generateItemLayout(context, layoutInflater.inflate(R.layout.chat_row_item_message, parent, false)));
            default:
                return new SystemHolder(layoutInflater.inflate(R.layout.chat_row_system_v2, parent, false));
        }
    }

    /**
     * Read only when a merged-forward card is bound, so already bound cards see a new list only
     * after a rebind.
     */
    public void setJsonMsgs(List<String> jsonMsgs) {
        this.jsonMsgs = jsonMsgs;
    }

    /**
     * Each call replaces the whole parameter object; as with jsonMsgs, cards receive it on their
     * next bind.
     */
    public void setQueryParam(long msgId, String senderId, int senderDb, String receiverId, int receiverDb) {
        queryParams = new BatchForwardQueryParams();
        queryParams.setMsgId(msgId);
        queryParams.setSenderId(senderId);
        queryParams.setSenderSource(senderDb);
        queryParams.setReceiverId(receiverId);
        queryParams.setReceiverSource(receiverDb);
    }
}
