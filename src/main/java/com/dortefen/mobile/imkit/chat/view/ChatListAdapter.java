/*
 * Adapter for the chat message list, with separate builders for received and sent rows that map
 * fixed message type codes to view holders. A holder's view is either a bare inflated row or a row
 * wrapped in a ReceiveViewLayout or SendViewLayout container; unknown codes fall back to a
 * SystemHolder. Binding goes through one shared DataHolder, loaded each time with the holder, the
 * message, and the listeners and fragment manager set from outside. Attach and detach of
 * ItemHolder rows are reported to an optional receipt loader, and attach also to an optional
 * listener.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.CardInteractListener;
import com.dortefen.mobile.imkit.chat.callback.ChatHolderAttachedToWindowListener;
import com.dortefen.mobile.imkit.chat.callback.VoicePlayListener;
import com.dortefen.mobile.imkit.chat.chatholder.AudioCallHolder;
import com.dortefen.mobile.imkit.chat.chatholder.BatchForwardCardHolder;
import com.dortefen.mobile.imkit.chat.chatholder.BlendMeetingCardHolder;
import com.dortefen.mobile.imkit.chat.chatholder.CalendarCardHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ContactCardHolder;
import com.dortefen.mobile.imkit.chat.chatholder.DataHolder;
import com.dortefen.mobile.imkit.chat.chatholder.DynamicCardHolder;
import com.dortefen.mobile.imkit.chat.chatholder.FileHolder;
import com.dortefen.mobile.imkit.chat.chatholder.GroupNoticeHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ImageHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ItemHolder;
import com.dortefen.mobile.imkit.chat.chatholder.LocationHolder;
import com.dortefen.mobile.imkit.chat.chatholder.NoticeHolder;
import com.dortefen.mobile.imkit.chat.chatholder.RecallHolder;
import com.dortefen.mobile.imkit.chat.chatholder.RedPacketHolder;
import com.dortefen.mobile.imkit.chat.chatholder.RedPacketReceiveHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ShakeHolder;
import com.dortefen.mobile.imkit.chat.chatholder.ShortVideoHolder;
import com.dortefen.mobile.imkit.chat.chatholder.StickerHolder;
import com.dortefen.mobile.imkit.chat.chatholder.SystemHolder;
import com.dortefen.mobile.imkit.chat.chatholder.TextHolder;
import com.dortefen.mobile.imkit.chat.chatholder.TopicNoticeHolder;
import com.dortefen.mobile.imkit.chat.chatholder.VoiceHolder;
import com.dortefen.mobile.imkit.chat.data.ChatList;
import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;
import com.dortefen.mobile.imkit.chat.data.receipt.GroupMemberReciptLoaderManager;
import com.dortefen.mobile.imlib.model.message.IMessage;

class ChatListAdapter extends ChatListBaseAdapter {


    /**
     * Both listeners stay null until their setters run, and whatever value they hold is handed to
     * DataHolder at each bind.
     */
    private VoicePlayListener voicePlayListener;
    private CardInteractListener cardInteractListener;
    /**
     * A single instance serves every bind. Each setHolderData call overwrites the previous row's
     * holder and data, so it holds only the current row's state.
     */
    private final DataHolder dataHolder = new DataHolder();
    /**
     * May be null; every use below checks for that first.
     */
    private GroupMemberReciptLoaderManager receiptLoaderManager;
    private ChatHolderAttachedToWindowListener holderAttachedListener;

    /**
     * Set only through setFragmentManager and passed on at each bind.
     */
    private FragmentManager fragmentManager2;

    ChatListAdapter(Context context,
                    ChatListView chatListView,
                    MessageBlockManager messageBlockManager,
                    GroupMemberReciptLoaderManager receiptLoaderManager,
                    ChatList<IMessage> messageData) {
        super(context, chatListView, messageBlockManager, messageData);
        this.receiptLoaderManager = receiptLoaderManager;
    }

    /**
     * This adapter adds no header or footer rows, so both counts are zero.
     */
    public int getHeaderViewsCount() {
        return 0;
    }

    public int getFooterViewsCount() {
        return 0;
    }

    @Override
    public boolean isIgnoreMessageDirection() {
        return false;
    }

    void setCardInteractListener(CardInteractListener listener) {
        this.cardInteractListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The int switched on is compared with fixed type codes, not used as a list index. For
     * example, 40 gives a LocationHolder and 70 gives a SystemHolder through the default branch.
     */
    @Override
    public ItemHolder getReceiveLayout(ViewGroup parent, int position) {
        ItemHolder holder = null;
        View itemView;
        switch (position) {
            // 收到消息
            case 10: { // 接收文本
                // Inflated with the parent but not attached, then wrapped so the text sits inside
                // the received-message bubble.
                itemView = inflater.inflate(R.layout.chat_row_item_message, parent, false);
                holder = new TextHolder(ReceiveViewLayout.generateItemLayout(context, itemView));
                break;
            }
            case 20:
                holder = new VoiceHolder(ReceiveViewLayout.generateItemLayout(context, R.layout.chat_row_item_voice_receive));
                break;
            case 30: {
                itemView = inflater.inflate(R.layout.chat_row_item_picture, parent, false);
                holder = new ImageHolder(ReceiveViewLayout.generateItemLayout(context, itemView));
                break;
            }
            case 40:
                // Passes a layout id, so the container inflates the content and merges it in
                // rather than taking a ready view.
                holder = new LocationHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_location)); //接收地址
                break;
            case 50:
                holder = new FileHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_file));
                break;
            case 60: {
                itemView = inflater.inflate(R.layout.chat_row_item_recall, parent, false);
                holder = new RecallHolder(ReceiveViewLayout.generateItemLayout(context, itemView));
                break;
            }
            case 80:
                holder = new ContactCardHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_contact_card));
                break;
            case 90: { // 文本通知
                // Notices are not wrapped in a bubble container; the holder gets the bare inflated
                // row.
                holder = new NoticeHolder(inflater.inflate(R.layout.chat_row_item_notice, parent, false));
                break;
            }
            case 100: {
                itemView = inflater.inflate(R.layout.chat_row_topic_notice, parent, false);
                holder = new TopicNoticeHolder(ReceiveViewLayout.generateItemLayout(context, itemView));
                break;
            }
            case 110: { // 纯抖动消息
                itemView = inflater.inflate(R.layout.chat_row_shake, parent, false);
                // Shake rows are also bare, with no bubble container.
                holder = new ShakeHolder(itemView);
                break;
            }
            case 120: {
                itemView = inflater.inflate(R.layout.chat_row_item_sticker, parent, false);
                holder = new StickerHolder(ReceiveViewLayout.generateItemLayout(context, itemView));
                break;
            }
            case 130:
                holder = new RedPacketHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_red_packet));
                break;
            case 140: {
                itemView = inflater.inflate(R.layout.chat_row_info_notify, parent, false);
                // Code 140 uses a bare info-notify row on both the receive and send side.
                holder = new RedPacketReceiveHolder(itemView);
                break;
            }
            //视频会议和新会议共用会议卡片
            case 150:
            case 210: {
                // Codes 150 and 210 share one holder and one layout, and the holder's flag is true
                // on both sides.
                holder = new BlendMeetingCardHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_meeting_card), true);
                break;
            }
            case 160: {
                holder = new CalendarCardHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_calendar_card));
                break;
            }
            case 170:
                holder = new GroupNoticeHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_group_notice));
                break;
            case 180:
                holder = new BatchForwardCardHolder(ReceiveViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_batch_forward));
                break;
            case 190:
                // Video and dynamic card rows pass a layout id to generateItemLayout instead of
                // inflating here.
                holder = new ShortVideoHolder(ReceiveViewLayout.generateItemLayout(context, R.layout.chat_row_item_video));
                break;
            case 200:  // 动态卡片
                holder = new DynamicCardHolder(ReceiveViewLayout.generateItemLayout(context, R.layout.chat_row_item_dynamic_card));
                break;
            case 220: // 音频通话消息
                // The flag is false for received calls and true for sent ones, and each side uses
                // its own call layout.
                holder = new AudioCallHolder(ReceiveViewLayout.generateItemLayout(context, R.layout.chat_row_item_call_received), false);
                break;
            default: {
                itemView = inflater.inflate(R.layout.chat_row_system_v2, parent, false);
                // Any code not listed above, on this side, ends up as a system row that also
                // receives this adapter.
                holder = new SystemHolder(itemView, this);
                break;
            }
        }
        return holder;
    }

    /**
     * 每种发送消息的类型定义
     */
    @Override
    public ItemHolder getSendLayout(ViewGroup parent, int position) {
        ItemHolder holder = null;
        View itemView;
        // The sent side has no cases for 90, 100 or 160, so those codes fall to the default system
        // row here. For example, 160 gives a CalendarCardHolder when received but a SystemHolder
        // when sent.
        switch (position) {
            // 发送消息
            case 10: { // 发送文本
                itemView = inflater.inflate(R.layout.chat_row_item_message, parent, false);
                // The ready-view sent rows go through SendViewLayout.generateFileItemLayout, while
                // the received rows use ReceiveViewLayout.generateItemLayout.
                holder = new TextHolder(SendViewLayout.generateFileItemLayout(context, itemView));
                break;
            }
            case 20:
                holder = new VoiceHolder(SendViewLayout.generateItemLayout(context, R.layout.chat_row_item_voice_send));
                break;
            case 30: {
                itemView = inflater.inflate(R.layout.chat_row_item_picture, parent, false);
                holder = new ImageHolder(SendViewLayout.generateFileItemLayout(context, itemView));
                break;
            }
            case 40:
                holder = new LocationHolder(SendViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_location));
                break;
            case 50:
                holder = new FileHolder(SendViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_file));
                break;
            case 60: {
                itemView = inflater.inflate(R.layout.chat_row_item_recall, parent, false);
                holder = new RecallHolder(SendViewLayout.generateFileItemLayout(context, itemView));
                break;
            }
            case 80:
                holder = new ContactCardHolder(SendViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_contact_card));
                break;
            case 110: { // 纯抖动消息
                itemView = inflater.inflate(R.layout.chat_row_shake, parent, false);
                // Code 110 builds the same bare shake row as on the receive side.
                holder = new ShakeHolder(itemView);
                break;
            }
            case 120: {
                itemView = inflater.inflate(R.layout.chat_row_item_sticker, parent, false);
                holder = new StickerHolder(SendViewLayout.generateFileItemLayout(context, itemView));
                break;
            }
            case 130:
                holder = new RedPacketHolder(SendViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_red_packet));
                break;
            case 140: {
                itemView = inflater.inflate(R.layout.chat_row_info_notify, parent, false);
                holder = new RedPacketReceiveHolder(itemView);
                break;
            }
            case 150:
            case 210: {
                holder = new BlendMeetingCardHolder(SendViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_meeting_card), true);
                break;
            }
            case 170:
                holder = new GroupNoticeHolder(SendViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_group_notice));
                break;
            case 180:
                holder = new BatchForwardCardHolder(SendViewLayout.generateItemLayoutWithMergeLabel(context, R.layout.chat_row_item_batch_forward));
                break;
            case 190:
                // Layout-id variant: SendViewLayout inflates the video layout itself.
                holder = new ShortVideoHolder(SendViewLayout.generateItemLayout(context, R.layout.chat_row_item_video));
                break;
            case 200:  // 动态卡片
                holder = new DynamicCardHolder(SendViewLayout.generateItemLayout(context, R.layout.chat_row_item_dynamic_card));
                break;

            case 220: // 音频通话消息
                // Sent calls use chat_row_item_call with the flag set to true, unlike the received
                // case.
                holder = new AudioCallHolder(SendViewLayout.generateItemLayout(context, R.layout.chat_row_item_call), true);
                break;

            default: {
                itemView = inflater.inflate(R.layout.chat_row_system_v2, parent, false);
                // Same fallback as the receive side: chat_row_system_v2 with a SystemHolder tied
                // to this adapter.
                holder = new SystemHolder(itemView, this);
                break;
            }
        }
        return holder;
    }

    void setVoicePlayListener(VoicePlayListener voicePlayListener) {
        this.voicePlayListener = voicePlayListener;
    }

    /**
     * True in two cases only: view type 3 on a received message, or view type 1 while select mode
     * is on. For example, type 3 on a sent message gives false, and type 1 on a received message
     * in select mode gives true.
     */
    @Override
    public boolean isBubbleViewLargeMarginStart(int viewType, IMessage.IMessageDirection messageDirection, int position) {
        return (viewType == 3 && messageDirection == IMessage.IMessageDirection.RECEIVE) ||
                (viewType == 1 && isSelectMode());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Runs after the superclass handling, and only for ItemHolder instances; other holder
        // kinds are not reported.
        if (receiptLoaderManager != null) {
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                receiptLoaderManager.onMessageShowRecipt(itemHolder.getHolderPosition());
            }
        }
        Logger.e("ackurgent000", "00");
        // The listener is told of attaches only; the detach path below does not notify it.
        if (holderAttachedListener != null) {
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                holderAttachedListener.attachedToWindow(itemHolder.getHolderPosition());
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Reports the detached row's holder position to the receipt loader, matching the attach
        // report above.
        if (receiptLoaderManager != null) {
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                receiptLoaderManager.onMessageItemDetach(itemHolder.getHolderPosition());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the attach notifications.
     */
    public void setChatHolderAttachedToWindowListener(ChatHolderAttachedToWindowListener holderAttachedListener) {
        this.holderAttachedListener = holderAttachedListener;
    }

    /**
     * The new manager reaches rows only when they are next bound through setHolderData.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager2 = fragmentManager;
    }

    @Override
    public void setHolderData(IMessage messageEntry, ItemHolder holder) {
        // Runs before the checks below, so the receipt loader sees every bound message, even one
        // whose body is null or whose view type does not match.
        if (receiptLoaderManager != null) {
            receiptLoaderManager.onMessageRead(messageEntry);
        }
        // A message without a body leaves the holder showing whatever it was last bound to.
        if (messageEntry.getMessageBody() == null) {
            return;
        }
        // Skips binding when the holder was built for a different view type than this message
        // needs.
        if (!matchesViewType(messageEntry, holder)) {
            return;
        }
        // The shared DataHolder is refilled for this row, and setProgress runs last, after the
        // holder, the data, both listeners and the fragment manager are set.
        dataHolder.setHolder(holder);
        dataHolder.setData(messageEntry);
        dataHolder.setVoicePlayListener(voicePlayListener);
        dataHolder.setCardInteractListener(cardInteractListener);
        dataHolder.setFragmentManager(fragmentManager2);
        dataHolder.setProgress();
    }

}
