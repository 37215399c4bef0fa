/*
 * Tracks group read-receipt progress for the messages of one chat screen and asks the view to
 * redraw a row when that progress changes. Each sent message below 100 percent that comes into
 * view gets a calculator in calculatorMap. Its calculation runs on the calculate executor with
 * member position info from fixTimeLoader. Later position-info loads, incoming receipt commands
 * and item detaches update or drop those entries. A separate latestCalculator handles batch-loaded
 * messages, latestSelfMessage records the newest sent message, and received text messages that
 * mention the current user trigger a delayed read event command back to the sender.
 */
package com.dortefen.mobile.imkit.chat.data.receipt;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageGroupMemberReadStatus;
import com.dortefen.mobile.imlib.model.message.WrappedGroupMemberPositionInfo;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.command.IMessageEventCommand;
import com.dortefen.mobile.imlib.model.message.command.IMessageGroupMemberReadCommand;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.immanager.IMClient;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMemberReciptLoaderManager implements Handler.Callback {
    private static final String TAG = GroupMemberReciptLoaderManager.class.getSimpleName();
    /**
     * One calculator per tracked message, keyed by the message object, so lookups depend on
     * IMessage equality. A concurrent map lets the key-set loops below run while entries are added
     * or removed without ConcurrentModificationException.
     */
    private ConcurrentHashMap<IMessage, IGroupReciptResultCalculator> calculatorMap = new ConcurrentHashMap<>();

    private static final String WORKER_THREAD_NAME = "Worker-thread-GroupMemberReadStatusLoader";
    private HandlerThread workerThread;
    private Handler workerHandler;
    private ChatViewUpdateCallback viewCallback;
    /**
     * Compared with getConversationType() in isMentionedReceiveMessage to accept only group
     * messages.
     */
    public static final int GROUP_CONVERSATION_TYPE = 3;
    private IGroupReciptFixTimeLoader fixTimeLoader;
    /**
     * Created lazily in onMessageBatchLoaded with no message of its own; it holds the latest
     * position info and computes progress for batch-loaded messages.
     */
    private IGroupReciptResultCalculator latestCalculator = null;
    /**
     * Newest sent message by messageId, kept by updateLatestSelfMessage.
     */
    private IMessage latestSelfMessage = null;

    /**
     * viewCallback must be non-null here, because createWorkThread reads its target id and source
     * to build the loader.
     */
    public GroupMemberReciptLoaderManager(ChatViewUpdateCallback viewUpdateCallback) {
        this.viewCallback = viewUpdateCallback;
        createWorkThread();
    }

    /**
     * Rebinds fresh position info to latestCalculator and recomputes the newest sent message, then
     * stops the fixed-time loader when that message is at 100 percent and starts it otherwise.
     */
    @Deprecated
    private void checkLatestSelfMessage() {
        IMLogger.d(TAG, "checkLatestSelfMessage", latestSelfMessage);
        // 当最新一条是自己的消息时
        if (latestSelfMessage != null) {
            if (latestCalculator != null) {
                latestCalculator.bindMemberPositionInfo(fixTimeLoader.checkAndLoadMemberPositionInfo());
                latestCalculator.startCalculateReciptDetail(latestSelfMessage);
                if (latestSelfMessage.getGroupMemberReadProgress() == 100) {
                    Logger.d("onStop", TAG+" checkLatestSelfMessage");
                    onStop();
                } else {
                    Logger.d("onStart", TAG+" checkLatestSelfMessage");
                    onStart();
                }
            }
        }
    }

    /**
     * 创建工作线程
     */
    private void createWorkThread() {
        Logger.d(TAG, "creatWorkThread");
        workerThread = new HandlerThread(WORKER_THREAD_NAME);
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);
        // The loader receives this manager, the chat target and the worker handler.
        fixTimeLoader = new DefaultGroupReciptFixTimeLoader(this, viewCallback.getTargetId(),
                viewCallback.getTargetSource(), workerHandler);
    }

    private boolean isMessageSent(IMessage iMessage) {
        return iMessage != null && iMessage.isSended();
    }

    /**
     * 判断一条消息是否@我
     */
    private boolean isMentionedReceiveMessage(IMessage iMessage) {

        if (iMessage == null) {
            return false;
        }

        // Only text messages in group conversations can carry a mention that gets acknowledged.
        if (iMessage.getMessageBodyType() != IMessageBodyType.MESSAGE_TEXT_TYPE || iMessage.getConversationType() != GROUP_CONVERSATION_TYPE) {
            return false;
        }

        if (!iMessage.isHasMentionInfo()) {
            return false;
        }

        if (iMessage.getMessageDirection() != IMessage.IMessageDirection.RECEIVE) {
            return false;
        }

        // onMessageRead sets this flag when it schedules the command, so a mention is acknowledged
        // only once.
        if (iMessage.isSendGroupMessageReceipt()) {
            return false;
        }

        // The mention list must contain the current user's id; mentions of other members get no
        // acknowledgement.
        String senderId = UserHelper.getInstance().getCurrentUserId();
        return iMessage.getIMentionedInfo().containsUser(senderId);
    }

    /**
     * 触发计算某个群消息的群阅读进度
     */
    private void calculateReciptDetail(IGroupReciptResultCalculator calculator, IMessage message) {
        // Binds the position info currently available from the loader before computing. A true
        // result means the displayed progress changed, so only then is the row refreshed.
        calculator.bindMemberPositionInfo(fixTimeLoader.checkAndLoadMemberPositionInfo());
        if (calculator.startCalculateReciptDetail(message)) {
            viewCallback.notifyItemReadStatusChanged(message.getMessageLocalId());
        }
    }

    private void updateLatestSelfMessage(IMessage message) {
        // Only sent messages count. Example: the latest has id 10; a sent message with id 12
        // replaces it, and one with id 9 does not.
        if (isMessageSent(message)) {
            if (latestSelfMessage == null) {
                latestSelfMessage = message;
            } else if (latestSelfMessage.getMessageId() < message.getMessageId()) {
                latestSelfMessage = message;
            }
        }
    }

    public boolean isMessageShouldCalculateGroupRecipt(IMessage iMessage) {
        // True for sent messages still below 100 percent; a message at 100 gets no calculator.
        return iMessage != null && iMessage.isSended() && iMessage.getGroupMemberReadProgress() < 100;
    }

    /**
     * Filters receipt commands: only sent text messages with mention info accept per-member
     * receipts.
     */
    public boolean isMessageShowRequestReadStatus(IMessage iMessage) {
        return iMessage !=null &&
                iMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_TEXT_TYPE &&
                iMessage.isHasMentionInfo() &&
                iMessage.isSended();
    }

    /**
     * 群成员加载器 开始加载
     */
    public void onLoaderStart(final IGroupReciptResultCalculator calculator) {
        // Canceled calculators, such as one canceled by onMessageItemDetach, are not run.
        if (calculator == null || calculator.isCanceled()) {
            return;
        }
        final IMessage message = calculator.getIMessage();
        if (message == null) {
            return;
        }

        // The first calculator registered for a message stays in the map; the passed one is still
        // run below.
        if (!calculatorMap.containsKey(message)) {
            calculatorMap.put(calculator.getIMessage(), calculator);
        }

        // The calculation runs on the calculate executor rather than on the calling thread.
        ExecutorUtil.getCalculateExecutor().execute(() -> calculateReciptDetail(calculator, message));
    }

    /**
     * 群成员阅读状态加载器，加载成功回调
     */
    public void onMemberPositionInfoLoadSuccess(WrappedGroupMemberPositionInfo positionInfo) {
        // The key set is a live view of the concurrent map. An entry removed during the loop can
        // make get() return null, which is skipped.
        Set<IMessage> iMessageSet = calculatorMap.keySet();
        if (latestCalculator != null) {
            // latestCalculator only receives the new info here and is not recomputed in this
            // method.
            latestCalculator.bindMemberPositionInfo(positionInfo);
        }
        for (IMessage IMessage : iMessageSet) {
            IGroupReciptResultCalculator calculator = calculatorMap.get(IMessage);
            if (calculator == null) {
                continue;
            }
            calculator.bindMemberPositionInfo(positionInfo);
            if (calculator.startCalculateReciptDetail(IMessage)) {
                viewCallback.notifyItemReadStatusChanged(IMessage.getMessageLocalId());
            }
        }
        Logger.d(TAG + "InfoLoadSuccess -> checkLatestSelfMessage");
    }

    /**
     * 消息批量查询加载完成
     */
    public void onMessageBatchLoaded(List<IMessage> messages) {
        if (messages != null && messages.size() > 0 && viewCallback != null) {
            // Created on the first non-empty batch, with a null message.
            if (latestCalculator == null) {
                latestCalculator = new DefaultReciptCalculator(this, viewCallback, null);
            }
            WrappedGroupMemberPositionInfo latestGroupMemberPosition =
                    latestCalculator.getLatestGroupMemberPosition();
            // Position info already held by latestCalculator is reused; otherwise it is loaded
            // from fixTimeLoader. If both give null, no message in the batch is processed.
            if (latestGroupMemberPosition == null) {
                latestGroupMemberPosition = fixTimeLoader.checkAndLoadMemberPositionInfo();
                latestCalculator.bindMemberPositionInfo(latestGroupMemberPosition);
            }
            IMLogger.logGroupPositionInfo(latestGroupMemberPosition, TAG + ", onMessageBatchLoaded");
            if (latestGroupMemberPosition != null) {
                // For each message, the stored mention read status is read, the newest sent
                // message is tracked, and then progress is computed. The view is not notified from
                // here.
                for (IMessage iMessage : messages) {
                    latestCalculator.bindMetionReadStatusFromDb(iMessage);
                    updateLatestSelfMessage(iMessage);
                    latestCalculator.startCalculateReciptDetail(iMessage);
                }
            }


        }
    }

    /**
     * 取消位于position位置的消息的未读进度计算
     */
    public void onMessageItemDetach(int position) {
        if (viewCallback == null) {
            return;
        }

        IMessage iMessage = viewCallback.getIMessage(position);

        if (iMessage == null) {
            return;
        }

        // Detached rows lose their calculator, so later position-info loads and receipts skip
        // them. onMessageShowRecipt creates a new one when the row shows again.
        IGroupReciptResultCalculator calculator = calculatorMap.get(iMessage);
        if (calculator != null){
            calculator.cancel();
            calculatorMap.remove(iMessage);
        }
    }

    /**
     * 若消息@了我且尚未发送回执，延迟发送“我看过”指令
     */
    public void onMessageRead(final IMessage message) {
        if (!isMentionedReceiveMessage(message)) {
            return;
        }

        // Runs 200 ms later on the main handler and is addressed to the message sender. The
        // receipt flag is set when the command is scheduled.
        message.setSendGroupMessageReceipt(true);
        ExecutorUtil.getMainHandler().postDelayed(() -> {
            IMessageEventCommand command = new IMessageEventCommand();
            command.eventType = "MS_GroupDirectRead";

            // The event payload is the JSON form of a read command built from the message.
            command.eventInfo = IMessageGroupMemberReadCommand.from(message).encodeToJson();

            command.userId = message.getSenderUserId();
            command.userSource = message.getSenderSource();

            //  发送我看过的指令
            IMClient.chatAdapter.sendEventCommand(command);
        }, 200);
    }

    /**
     * 接收到其成员查看的回执
     */
    public void onMessageRecipt(IMessageGroupMemberReadCommand receiptCommand) {
        // With no tracked calculators there is nothing to match.
        if (receiptCommand == null || viewCallback == null || calculatorMap.size() == 0) {
            return;
        }

        Set<IMessage> iMessageSet = calculatorMap.keySet();

        for (IMessage message : iMessageSet) {
            // Receipt ids are strings, so the numeric messageId is turned into text before
            // comparing; for example, id 123 matches "123".
            if (!TextUtils.equals("" + message.getMessageId(), receiptCommand.messageId)) {
                continue;
            }
            if (!isMessageShowRequestReadStatus(message)) {
                continue;
            }

            IGroupReciptResultCalculator calculator = calculatorMap.get(message);
            if (calculator != null && calculator.onMessageReceiptArrived(receiptCommand.getSenderId(), receiptCommand.getSenderSource())) {
                if (viewCallback != null) {
                    viewCallback.notifyItemReadStatusChanged(message.getMessageLocalId());
                }
            }

            // Stops after the first message with a matching id, whether or not the view was
            // refreshed.
            return;
        }
    }

    /**
     * 用户发送消息时，进行构造，并更新最新一条自己发送的消息
     */
    public void onMessageSend(int position) {
        Logger.d(TAG + " onMessageSend");
        // The loader is asked to start before the new message's calculator is created.
        onStart();

        onMessageShowRecipt(position);

        if (viewCallback != null) {
            IMessage message = viewCallback.getIMessage(position);
            updateLatestSelfMessage(message);
        }
    }

    /**
     * 用户每条消息开始加载时，进行构造，或者监听的消息数据发生变化
     */
    public void onMessageShowRecipt(int position) {
        if (viewCallback == null) {
            return;
        }

        IMessage message = viewCallback.getIMessage(position);
        IMLogger.d(TAG, "onMessageShowRecipt", message);

        if (message == null) {
            return;
        }

        // Creates a calculator only for a message still below 100 percent that has none yet, so
        // repeated binds of the same row start no second calculation.
        if (isMessageShouldCalculateGroupRecipt(message)) {
            if (!calculatorMap.containsKey(message)) {
                onLoaderStart(new DefaultReciptCalculator(this, viewCallback, message));
            }
        }
    }

    /**
     * 当有查询消息时，进行启动
     */
    public void onStart() {
        Logger.d(TAG + "onStart");
        if (fixTimeLoader != null) {
            fixTimeLoader.checkStart();
        }
    }

    public void onStop() {
        Logger.d(TAG + "onStop");
        if (fixTimeLoader != null) {
            fixTimeLoader.stop();
        }
    }

    /**
     * Returns false when any tracked message has a read status with progress other than 100, and
     * true otherwise, including when nothing is tracked. Example: progresses 100 and 40 give
     * false, and a null read status is ignored.
     */
    public boolean refreshRequestIntervalConfig() {
        Set<IMessage> iMessageSet = calculatorMap.keySet();

        if (iMessageSet != null && iMessageSet.size() > 0) {
            boolean shouldRequestInterval = false;

            for (IMessage IMessage : iMessageSet) {
                IMessageGroupMemberReadStatus readStatus = IMessage.getMemberReadStatusInfo();
                if (readStatus != null && readStatus.getReadProgress() != 100) {
                    shouldRequestInterval = true;
                    break;
                }
            }

            Logger.d(TAG+"refreshRequestIntervalConfig:"+!shouldRequestInterval);

            return !shouldRequestInterval;
        }

        return true;
    }

    /**
     * 页面退出的时候进行清除
     */
    public void reset() {
        Logger.d(TAG + "reset");
        if (fixTimeLoader != null) {
            fixTimeLoader.cancel();
        }
        // Pending worker callbacks are dropped before the thread quits; nothing here creates the
        // worker thread again.
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quit();

        // Each calculator not already canceled is canceled before the map is cleared.
        if (calculatorMap.size() > 0) {
            Set<Map.Entry<IMessage, IGroupReciptResultCalculator>> set = calculatorMap.entrySet();
            Iterator<Map.Entry<IMessage, IGroupReciptResultCalculator>> iterator = set.iterator();
            while (iterator.hasNext()) {
                IGroupReciptResultCalculator calculator = iterator.next().getValue();
                if (calculator != null && !calculator.isCanceled()) {
                    calculator.cancel();
                }
            }
            calculatorMap.clear();
        }
    }

    /**
     * Returns false, so messages sent to workerHandler get no handling here; Runnables posted to
     * it still run on the worker thread.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    /**
     * Link to the chat list: it gives messages by adapter position and the chat target for the
     * loader, and takes refresh requests by local message id.
     */
    public interface ChatViewUpdateCallback {

        IMessage getIMessage(int position);

        int getTargetSource();

        String getTargetId();

        void notifyItemReadStatusChanged(long messageLocalId);
    }
}
