/*
 * Groups a chat's messages into blocks, each a run from one sender whose messages are close in
 * time to the block's first message, and answers per-position questions for the list such as time
 * labels, block starts and ends, and sender changes. Each inserted batch goes to assignBlocks,
 * which walks forwards for appends or backwards for prepends and tags every message with a block
 * id stored in blockMap. refreshBoundaries then records the first and last entries of the messages
 * list given to the constructor, and later batches continue from those entries. When blockEnabled
 * is false no blocks are created, and getTime falls back to comparing each message with its
 * neighbour.
 */
package com.dortefen.mobile.imkit.chat.data.block;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class MessageBlockManager {

    public MessageBlockManager(List<IMessage> messages, boolean blockEnabled) {
        this.messages = messages;
        this.blockEnabled = blockEnabled;
    }

    private boolean blockEnabled = false;
    private static final String EMPTY_TEXT = "";
    /**
     * Maps each generated block id to its block; entries are added only by createBlock, so the map
     * stays empty when blocks are disabled.
     */
    private ArrayMap<String, ChatMessageBlock> blockMap = new ArrayMap<>();
    private List<IMessage> messages;
    /**
     * Ends of the messages list as of the last refresh; the next batch looks up their blocks to
     * decide whether to continue them.
     */
    private IMessage firstMessage;
    private IMessage lastMessage;
    /**
     * During a walk this holds the first message of the block being extended, not the message just
     * visited, so every message is compared with its block's start.
     */
    private IMessage previousMessage;
    private final ArrayMap<Long, String> timeLabels = new ArrayMap<>();

    private void putTimeLabel(int position, long itemId) {
        long sentTime = messages.get(position).getSentTime();
        if (position == 0) {
            String timeText = ChatDateUtils.getTime(sentTime);
            timeLabels.put(itemId, timeText);
        } else {
            boolean isCloseEnough = ChatDateUtils.isCloseEnough(sentTime, messages.get(position - 1).getSentTime());
            if (!isCloseEnough) {
                String timeText = ChatDateUtils.getTime(sentTime);
                timeLabels.put(itemId, timeText);
            }
        }
        timeLabels.put(itemId, EMPTY_TEXT);
    }

    /**
     * 后面的item
     *
     */
    public void addAll(Collection<IMessage> messages) {
        // A null or empty batch skips both steps, leaving blocks and boundaries unchanged.
        if (null != messages && messages.size() > 0) {
            assignBlocks(messages, false);
            refreshBoundaries();
        }
    }

    public void addAll(int index, Collection<IMessage> messages) {
        // The index is not used; any call here takes the start path.
        if (null != messages && messages.size() > 0) {
            assignBlocks(messages, true);
            refreshBoundaries();
        }
    }

    private void assignBlocks(Collection<IMessage> messageList, boolean addedInStart) {
        if (!blockEnabled) {
            return;
        }
        int size = messageList.size();
        // The batch must be a List, otherwise this cast throws ClassCastException.
        List<IMessage> tempMsgs = (List<IMessage>) messageList;
        if (!addedInStart) {
            IMessage newestMessage = lastMessage;
            // If the last message's block is not in the map, for example after clear, endBlock is
            // null and the first new message opens a new block.
            ChatMessageBlock endBlock = lastMessage == null ? null : blockMap.get(lastMessage.getBlockId());//找出已有的lastBlock
            IMessage endBlockStart = endBlock == null ? null : endBlock.firstMessage;
            previousMessage = endBlockStart;
            // messages appended at the end, walk forwards
            for (int i = 0; i < size; i++) {
                IMessage currentMsg = tempMsgs.get(i);
                if (endBlock == null) {
                    createBlock(currentMsg);
                    previousMessage = currentMsg;
                    endBlock = blockMap.get(currentMsg.getBlockId());
                    endBlockStart = endBlock.firstMessage;
                } else {
                    if (endBlockStart != null && newestMessage != null) {
                        // The forward walk uses isCloseEnough2, while the backward walk below uses
                        // isCloseEnough.
                        boolean isSimilar = ChatDateUtils.isCloseEnough2(previousMessage.getSentTime(), currentMsg.getSentTime());
                        // messages of body type 140 always start a new block
                        if(isSimilar
                                && currentMsg.getMessageBodyType() != IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE && previousMessage.getMessageBodyType() != IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE
                                && currentMsg.getSenderUserId().equals(previousMessage.getSenderUserId())
                        ) {
                            // Joining moves the block's lastMessage forward; previousMessage stays
                            // at the block start, so a long run still splits once a message drifts
                            // too far from that start.
                            currentMsg.setBlockId(endBlockStart.getBlockId());
                            endBlock.lastMessage = currentMsg;
                        } else {
                            createBlock(currentMsg);
                            endBlock = blockMap.get(currentMsg.getBlockId());
                            endBlockStart = endBlock.firstMessage;
                            // For example, with a block begun by user u, a message from user v
                            // creates a new block here and becomes the new start for the following
                            // comparisons.
                            previousMessage = currentMsg;
                        }
                    }
                }
                newestMessage = currentMsg;
            }
        } else {
            IMessage firstBlockMsg = firstMessage;
            ChatMessageBlock firstBlock = firstMessage == null ? null : blockMap.get(firstMessage.getBlockId());//找出已有的firstBlock
            IMessage firstBlockStart = firstBlock == null ? null : firstBlock.firstMessage;
            previousMessage = firstBlockStart;
            // messages inserted at the start, walk backwards
            for (int i = size - 1; i >= 0; i--) {
                IMessage currentMsg = tempMsgs.get(i);
                if (firstBlock == null) {
                    createBlock(currentMsg);
                    previousMessage = currentMsg;
                    firstBlock = blockMap.get(currentMsg.getBlockId());
                    firstBlockStart = firstBlock.firstMessage;
                } else {
                    if (firstBlockStart != null && firstBlockMsg != null) {
                        boolean isSimilar = ChatDateUtils.isCloseEnough(previousMessage.getSentTime(), currentMsg.getSentTime());
                        // messages of body type 140 always start a new block
                        if(isSimilar
                                && currentMsg.getMessageBodyType() != IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE && previousMessage.getMessageBodyType() != IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE
                                && currentMsg.getSenderUserId().equals(previousMessage.getSenderUserId())
                        ) {
                            currentMsg.setBlockId(firstBlockStart.getBlockId());
                            firstBlock.lastMessage = currentMsg;
                        } else {
                            createBlock(currentMsg);
                            firstBlock = blockMap.get(currentMsg.getBlockId());
                            firstBlockStart = firstBlock.firstMessage;
                            previousMessage = currentMsg;
                        }
                    }
                }
                firstBlockMsg = currentMsg;
            }

        }
    }

    private void refreshBoundaries() {
        // An empty list leaves the previous boundaries in place.
        if (messages.size() > 0) {
            firstMessage = messages.get(0);
            lastMessage = messages.get(messages.size() - 1);
        }
    }

    private void createBlock(IMessage message) {
        // Each block gets a random UUID, and that id is also written into the message, which is
        // how later lookups find the block.
        String newBlockId = UUID.randomUUID().toString();
        ChatMessageBlock newBlock = new ChatMessageBlock();
        newBlock.blockId = newBlockId;
        newBlock.firstMessage = message;
        newBlock.lastMessage = message;
        message.setBlockId(newBlockId);
        blockMap.put(newBlock.blockId, newBlock);
    }

    /**
     * Resetting the boundaries makes the next batch start new blocks rather than look up blocks
     * that no longer exist.
     */
    public void clear() {
        if (null != blockMap) {
            blockMap.clear();
        }
        if (null != timeLabels) {
            timeLabels.clear();
        }
        firstMessage = null;
        lastMessage = null;
        previousMessage = null;
    }

    private void removeTimeLabel(int index) {
        if (index < 0 || index >= messages.size()) {
            return;
        }
        IMessage targetMsg = messages.get(index);
        if (null == targetMsg) {
            return;
        }
        timeLabels.remove(targetMsg.getMessageId());
    }

    /**
     * A message's label depends on its neighbours, so the cached labels of the item and of both
     * adjacent items are dropped; out-of-range neighbours, such as -1 for position 0, are skipped.
     */
    public void onDelete(int position) {
        removeTimeLabel(position - 1);
        removeTimeLabel(position);
        removeTimeLabel(position + 1);
    }

    /**
     * The last position has no next item, so it gets an empty string.
     */
    public String getNextItemTime(int position) {
        int nextItemPos = position + 1;
        if (nextItemPos < messages.size()) {
            return getTime(nextItemPos);
        }
        return EMPTY_TEXT;
    }

    public String getTime(int position) {
        if (blockEnabled)
            return getBlockTime(position);
        else
            return getSimpleTime(position);
    }

    /**
     * Position 0 always gets a label; any other position gets one only when its time is not close
     * enough to the previous message's time.
     */
    private String getSimpleTime(int position) {
        if (position < 0 || position >= messages.size()) return EMPTY_TEXT;
        long sentTime = messages.get(position).getSentTime();
        if (position == 0) {
            return ChatDateUtils.getTime(sentTime);
        } else {
            int previous = position - 1;
            if (previous >= 0 && previous < messages.size()) {
                if (!ChatDateUtils.isCloseEnough(sentTime, messages.get(previous).getSentTime())) {
                    return ChatDateUtils.getTime(sentTime);
                }
            }
        }
        return EMPTY_TEXT;
    }

    /**
     * Returns the time label shown above the item at the position, or an empty string.
     */
    private String getBlockTime(int position) {
        if (position < 0 || position >= messages.size()) {
            return EMPTY_TEXT;
        }
        if (messages.size() == 0) {
            return EMPTY_TEXT;
        }
        String timeString = EMPTY_TEXT;

        // Position 0 always shows its time, even when its message has no block.
        if (position < 0 || position >= messages.size()) return EMPTY_TEXT;
        IMessage message = messages.get(position);
        if (position == 0) {
            return ChatDateUtils.getTime(message.getSentTime());
        }
        String blockId = message.getBlockId();
        if (TextUtils.isEmpty(blockId)) {
            return EMPTY_TEXT;
        }
        ChatMessageBlock block = blockMap.get(blockId);
        if (null == block) {
            return EMPTY_TEXT;
        }
        if (position <= 0 || position >= messages.size()) {
            return EMPTY_TEXT;
        }

        // A label is shown when the gap from the previous block is too large (isFirstInBlock) or
        // when the block's own two ends are not close under isCloseEnough2 (isContinuousAfter).
        boolean isContinuousAfter = false;
        boolean isFirstInBlock = false;
        if (block != null && block.firstMessage != null && block.lastMessage != null) {
            isContinuousAfter = !ChatDateUtils.isCloseEnough2(block.firstMessage.getSentTime(), block.lastMessage.getSentTime());
        }
        int position2 = position - 1;
        IMessage lastItem = null;
        if (position2 >= 0 && position2 < messages.size()) {
            IMessage currentItem = messages.get(position2);
            ChatMessageBlock lastBlock = blockMap.get(currentItem.getBlockId());
            // A message in the same block as the one before it never gets a label.
            if (blockId.equals(currentItem.getBlockId())) {
                return EMPTY_TEXT;
            }
            //current == newBlock
            //last == oldBlock
            if (lastBlock != null && !blockId.equals(currentItem.getBlockId())) {//当前消息新id、block，上一条消息旧id、block
                // Because backward walks store the later message as firstMessage, this picks
                // whichever end of the previous block is earlier in time.
                if (lastBlock.firstMessage.getSentTime() < lastBlock.lastMessage.getSentTime()) {
                    lastItem = lastBlock.firstMessage;
                } else {
                    lastItem = lastBlock.lastMessage;
                }
            }
            if (lastItem != null && !ChatDateUtils.isCloseEnough(message.getSentTime(), lastItem.getSentTime())) {
                isFirstInBlock = true;
            }
            // position is at least 1 here, so lastItem always ends up non-null and the final check
            // depends only on the two flags.
            lastItem = currentItem;
        }

        if (lastItem != null && (isFirstInBlock || isContinuousAfter)) {
            timeString = ChatDateUtils.getTime(message.getSentTime());
            // A computed label is cached under the message id; onDelete removes it again.
            timeLabels.put(message.getMessageId(), timeString);
        }
        return timeString;
    }


    public boolean isDataNull() {
        return messages == null || messages.size() <= 0;
    }

    public boolean isLastItem(int position) {
        if (messages.size() <= 0) {
            return false;
        }

        return position == messages.size() - 1;
    }

    /**
     * Callers must pass a valid position, because the message is read before the range check; with
     * blocks disabled the map is empty and this always returns false.
     */
    public boolean isBlockChildItem(int position, long itemId) {
        if (this.messages.size() <= 1) {
            return false;
        }

        if (null == messages || messages.size() <= 1) {
            return false;
        }
        String blockId = messages.get(position).getBlockId();
        ChatMessageBlock block = blockMap.get(blockId);
        if (position <= 0 || position >= messages.size()) {
            return false;
        } else {
            IMessage item = messages.get(position - 1);
            String currentBlockId = item == null ? null : item.getBlockId();
            if (block != null && TextUtils.equals(blockId, currentBlockId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position 0 counts as a block end; the last position returns false because it has no next
     * item. For example, block ids [a, a, b] give true at position 1 and false at position 2.
     */
    public boolean isBlockChildLastItem(int position) {
        if (position == 0) {
            return true;
        }
        if (null == messages || messages.size() <= 1) {
            return false;
        }
        String blockId = messages.get(position).getBlockId();
        ChatMessageBlock block = blockMap.get(blockId);
        if (position <= 0 || position+1 >= messages.size()) {
            return false;
        } else {
            IMessage item = messages.get(position+1);
            if (block != null && !item.getBlockId().equals(blockId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A position starts a block when the previous message has a different block id; for example,
     * block ids [a, a, b] give true at 0 and 2.
     */
    public boolean isBlockParentItem(int position) {
        if (position == 0) {
            return true;
        }
        if (null == messages || messages.size() <= 1) {
            return false;
        }
        String blockId = messages.get(position).getBlockId();
        ChatMessageBlock block = blockMap.get(blockId);
        if (position <= 0 || position >= messages.size()) {
            return false;
        } else {
            IMessage item = messages.get(position - 1);
            if (block != null && !item.getBlockId().equals(blockId)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Despite its name, isSameSender is true when the two senders differ; the result is true only
     * when blocks are enabled, both messages are manual types and both sender ids are non-empty
     * and differ.
     */
    public boolean isPreviousSenderDiferent(int focusPos) {
        if (!blockEnabled) return false;
        if (focusPos <= 0 || focusPos >= messages.size()) return false;
        IMessage message = messages.get(focusPos);
        int previous = focusPos - 1;
        IMessage preMessage;
        boolean isSameSender = false;
        boolean bothManual = false;
        if (previous >= 0 && previous < messages.size()) {
            preMessage = messages.get(previous);
            //自动推送的消息不需要标志是否相同，都是系统消息
            bothManual = IMessageBodyType.isMessageMannul(message.getMessageBodyType()) && IMessageBodyType.isMessageMannul(preMessage.getMessageBodyType());
            String msgSender = message.getSenderUserId();
            String preSender = preMessage.getSenderUserId();
            if (!TextUtils.isEmpty(preSender) && !TextUtils.isEmpty(msgSender)) {
                isSameSender = !preSender.equals(msgSender);
            }
        }
        return isSameSender && bothManual;
    }

    /**
     * This mirrors isPreviousSenderDiferent but compares with the next message, so the last
     * position always returns false.
     */
    public boolean isNextSenderDiferent(int focusPos) {
        if (!blockEnabled) return false;
        if (focusPos < 0 || focusPos >= messages.size()) return false;
        IMessage message = messages.get(focusPos);
        int next = focusPos + 1;
        IMessage preMessage;
        boolean isSameSender = false;
        boolean bothManual = false;
        if (next >= 0 && next < messages.size()) {
            preMessage = messages.get(next);
            //自动推送的消息不需要标志是否相同，都是系统消息
            bothManual = IMessageBodyType.isMessageMannul(message.getMessageBodyType()) && IMessageBodyType.isMessageMannul(preMessage.getMessageBodyType());
            String msgSender = message.getSenderUserId();
            String preSender = preMessage.getSenderUserId();
            if (!TextUtils.isEmpty(preSender) && !TextUtils.isEmpty(msgSender)) {
                isSameSender = !preSender.equals(msgSender);
            }
        }
        return isSameSender && bothManual;
    }
}
