/*
 * Works out, for one group message, which members have read it and which of its mentioned users
 * have read it, using the group's member position info. The loader manager binds the latest
 * position info first. startCalculateReciptDetail then applies the manager's rules and a version
 * check, rebuilds the read and unread member lists with calculateMemberReciptPercent, updates
 * mention flags with checkAndCalculateMetionedReadStatus and stamps the info's version on the
 * message. A single receipt that arrives later goes through onMessageReceiptArrived, which marks
 * one mentioned user read and saves the mention info to the database by message id;
 * bindMetionReadStatusFromDb reads it back.
 */
package com.dortefen.mobile.imkit.chat.data.receipt;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.MessageMetionReadStatus;
import com.dortefen.mobile.imlib.model.message.IMentionedInfo;
import com.dortefen.mobile.imlib.model.message.IMentionedUser;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageGroupMemberReadStatus;
import com.dortefen.mobile.imlib.model.message.WrappedGroupMemberPositionInfo;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONObject;

public class DefaultReciptCalculator implements IGroupReciptResultCalculator {

    /**
     * Null until bindMemberPositionInfo is called; each method that reads it returns early while
     * it is null.
     */
    private WrappedGroupMemberPositionInfo positionInfo;

    private GroupMemberReciptLoaderManager loaderManager;
    private GroupMemberReciptLoaderManager.ChatViewUpdateCallback updateCallback;
    /**
     * The message this calculator was built for; onMessageReceiptArrived and saveMentionReadStatus
     * use it, while the other methods act on the message passed in.
     */
    private IMessage message;
    private volatile boolean canceled;

    public static final String userKeySeparator = "@@";

    private static final String logTag = "DefaultReciptCalculator";

    DefaultReciptCalculator(GroupMemberReciptLoaderManager loaderManager,
                                   GroupMemberReciptLoaderManager.ChatViewUpdateCallback updateCallback,
                                   IMessage message) {
        this.loaderManager = loaderManager;
        this.updateCallback = updateCallback;
        this.message = message;

        IMLogger.d(logTag, "init", message);
    }

    /**
     * 该Message是否需要计算
     *
     * @param message 待计算的message
     * @return true，需要计算； false，不需要计算
     */
    private boolean needsCalculation(IMessage message) {
        // The manager decides first, and only then is the version compared.
        boolean needCalculate = loaderManager.isMessageShouldCalculateGroupRecipt(message);
        if (!needCalculate) {
            return false;
        }
        IMessageGroupMemberReadStatus messageGroupMemberReadStatus =
                message.getMemberReadStatusInfo();
        //挂钩版本号
        return messageGroupMemberReadStatus == null || !TextUtils.equals(messageGroupMemberReadStatus.getVersion
                (), positionInfo.getVersion());
    }

    /**
     * 保存得知的消息的已读状态的信息
     *
     * @param readStatus
     */
    private void saveMentionReadStatus(IMentionedInfo readStatus) {
        AbstractDao dao = DaoManager.getDaoSession(BaseApplication.getAppContext())
                .getMessageMetionReadStatusDao();
        if (dao != null) {
            // Keyed by this calculator's message id as a string, the same key
            // bindMetionReadStatusFromDb loads.
            MessageMetionReadStatus userInfoModel = new MessageMetionReadStatus(String.valueOf(message.getMessageId()));
            JSONObject jsonObject = new JSONObject();
            readStatus.encode(jsonObject);
            userInfoModel.setContent(jsonObject.toString());
            dao.insertOrReplace(userInfoModel);
            IMLogger.logMentionReadStatus(userInfoModel, logTag + ", bindMetionReadStatusFromDb");
        }
    }

    private void setReadStatus(IMessage message, List<String> readedMember, List<String> unreadedMember) {
        int readedSize = readedMember.size();
        int unreadedSize = unreadedMember.size();
        IMessageGroupMemberReadStatus readStatus = message.getMemberReadStatusInfo();
        // Reuses an existing status object, so fields not set here, such as its version, are kept.
        if (readStatus == null) {
            readStatus = new IMessageGroupMemberReadStatus();
        }
        readStatus.setMessageId(message.getMessageId());
        // Total is read plus unread, e.g. 3 read and 2 unread give a total of 5 and a read size of
        // 3.
        readStatus.setReadTotal(readedSize + unreadedSize);
        readStatus.setReadedSize(readedSize);
        readStatus.setMemberReaded(readedMember);
        readStatus.setMemberUnreaded(unreadedMember);
        message.setMemberReadStatusInfo(readStatus);
    }

    /**
     * 更新由@带来的已读
     */
    private void updateMentionReadStatus(IMessage message) {
        IMessageGroupMemberReadStatus readStatus = message.getMemberReadStatusInfo();
        if (readStatus == null) {
            return;
        }
        List<String> readedMember = readStatus.getMemberReaded();
        List<String> unreadedMember = readStatus.getMemberUnreaded();
        if (readedMember == null || unreadedMember == null) {
            return;
        }
        IMentionedInfo mentionedInfo = message.getIMentionedInfo();
        List<IMentionedUser> userList = mentionedInfo.getUserIdList();
        if (userList == null || userList.size() <= 0) {
            return;
        }

        for (IMentionedUser user : userList) {
            // A read mentioned user moves from the unread list to the read list; users already in
            // the read list are skipped, so repeated receipts don't add duplicate keys.
            String userKey = user.getUserId() + userKeySeparator + user.getUserSource();
            if (user.isRead()) {
                if (!readedMember.contains(userKey)) {
                    readedMember.add(userKey);
                    if (unreadedMember.contains(userKey)) {
                        unreadedMember.remove(userKey);
                    }
                }
            }
        }

        readStatus.setMessageId(message.getMessageId());
        readStatus.setReadTotal(readedMember.size() + unreadedMember.size());
        readStatus.setReadedSize(readedMember.size());
        readStatus.setMemberReaded(readedMember);
        readStatus.setMemberUnreaded(unreadedMember);
        message.setMemberReadStatusInfo(readStatus);
    }

    @Override
    public void bindMemberPositionInfo(WrappedGroupMemberPositionInfo positionInfo) {
        this.positionInfo = positionInfo;
        IMLogger.logGroupPositionInfo(positionInfo, logTag + "-bind");
    }

    @Override
    public void bindMetionReadStatusFromDb(IMessage message) {
        AbstractDao dao = DaoManager.getDaoSession(BaseApplication.getAppContext())
                .getMessageMetionReadStatusDao();
        boolean shouldCalculate = loaderManager.isMessageShouldCalculateGroupRecipt(message);
        if (!shouldCalculate) {
            return;
        }
        // Only messages that pass the manager's check and carry mention info read from the
        // database; a missing row leaves the mention info as it is.
        if (!message.isHasMentionInfo()) {
            return;
        }
        MessageMetionReadStatus messageMetionReadStatus =
                (MessageMetionReadStatus) dao.load(String.valueOf(message.getMessageId()));
        IMentionedInfo iMentionedInfo = message.getIMentionedInfo();
        if (messageMetionReadStatus != null) {
            try {
                // Decode errors, such as a stored row that is not valid JSON, are logged and
                // otherwise ignored.
                iMentionedInfo.decode(new JSONObject(messageMetionReadStatus.getContent()));
                IMLogger.logMentionReadStatus(messageMetionReadStatus, logTag + ", bindMetionReadStatusFromDb");
            } catch (Exception e) {
                Logger.d(e.getMessage(), logTag);
            }
        }
    }

    @Override
    public void calculateMemberReciptPercent(IMessage message) {
        if (positionInfo == null || message == null) {
            return;
        }
        Map<Long, ArrayList<String>> memberJoins = positionInfo.getMemberJoins();
        Map<String, ArrayList<Long>> wholeMemberInfos = positionInfo.getWholeMemberInfos();

        if (memberJoins == null || wholeMemberInfos == null) {
            return;
        }

        List<String> readedMember = new ArrayList<>();
        List<String> unreadedMember = new ArrayList<>();

        Set<Map.Entry<Long, ArrayList<String>>> entrySet = memberJoins.entrySet();

        // Each entry maps a message index to member keys; only entries with an index below this
        // message's index are counted, and each member listed there is tested against this
        // message's index. For message index 10 with {4: [a, b], 10: [c], 12: [d]}, only a and b
        // count; if only a has read up to 10, read is [a] and unread is [b].
        for (Map.Entry<Long, ArrayList<String>> entry : entrySet) {
            Long messageIndex = entry.getKey();
            List<String> memberValues = entry.getValue();
            if (memberValues == null) {
                continue;
            }

            if (messageIndex >= message.getMessageIndex()) {
                continue;
            }

            for (int i = 0; i < memberValues.size(); i++) {
                String userId = memberValues.get(i);
                boolean readed = positionInfo.isMemberReaded(message.getMessageIndex(), userId);
                if (readed) {
                    readedMember.add(userId);
                } else {
                    unreadedMember.add(userId);
                }
            }
        }

        // Replaces both lists on every run, so read entries that updateMentionReadStatus added
        // earlier stay only if the position info also shows them.
        setReadStatus(message, readedMember, unreadedMember);
    }

    @Override
    public void cancel() {
        // Only sets the flag; work already running finishes, and later calls that check isCanceled
        // return early.
        this.canceled = true;
    }

    @Override
    public void checkAndCalculateMetionedReadStatus(IMessage message) {
        if (positionInfo == null) {
            return;
        }

        if (isCanceled()) {
            return;
        }

        List<IMentionedUser> metionedUsers = message.getIMentionedUsers();
        if (metionedUsers == null || metionedUsers.size() <= 0) {
            return;
        }

        IMentionedInfo readStatus = message.getIMentionedInfo();
        for (IMentionedUser metionedUser : metionedUsers) {
            // Users already marked read are never checked again, so a read flag is not turned back
            // off here.
            if (metionedUser.isRead()) {
                continue;
            }
            // Only users that pass isNotContainsAll are looked up in the position info; the rest
            // keep their flag.
            if (metionedUser.isNotContainsAll()) {
                String userKey = metionedUser.getUserId() + userKeySeparator + metionedUser.getUserSource();
                boolean memberReaded = positionInfo.isMemberReaded(message.getMessageIndex(), userKey);
                metionedUser.setRead(memberReaded);
            }
        }
        //如果所有的@人员都已读，给一个是否已读的标志
        if (readStatus.getUnreadSingleMetionedUserCount() == 0) {
            // allRead is only ever set to true here, never back to false.
            readStatus.setAllRead(true);
        }
    }

    @Override
    public IMessage getIMessage() {
        return this.message;
    }

    @Override
    public WrappedGroupMemberPositionInfo getLatestGroupMemberPosition() {
        return this.positionInfo;
    }

    @Override
    public boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public boolean onMessageReceiptArrived(String userId, int userSource) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (message == null) {
            return false;
        }
        if (isCanceled()) {
            return false;
        }
        boolean needRefresh = false;
        IMentionedInfo readStatus = message.getIMentionedInfo();
        // Counts unread mentions before and after the change; the refresh and the save happen only
        // when the count moved, e.g. from 2 to 1.
        int unreadSingleMetionedUserCount = readStatus.getUnreadSingleMetionedUserCount();
        //更新所有的@阅读状态
        IMentionedUser mentionedUser = null;
        List<IMentionedUser> mentionedUsers = readStatus.getUserIdList();
        if (mentionedUsers != null) {
            for (IMentionedUser user : mentionedUsers) {
                // Both the id and the source must match, and only the first match is marked.
                if (TextUtils.equals(user.getUserId(), userId) && user.getUserSource() == userSource) {
                    mentionedUser = user;
                    break;
                }
            }
        }
        if (mentionedUser != null) {
            mentionedUser.setRead(true);
        }
        //阅读状态更新需要刷新
        int newUnreadSingleMetionedUserCount = readStatus.getUnreadSingleMetionedUserCount();
        if (newUnreadSingleMetionedUserCount == 0) {
            readStatus.setAllRead(true);
        }
        needRefresh = newUnreadSingleMetionedUserCount != unreadSingleMetionedUserCount;
        if (needRefresh) {
            updateMentionReadStatus(message);
            // Saves the whole mention info so that bindMetionReadStatusFromDb can restore the
            // flags when the message is loaded again.
            saveMentionReadStatus(readStatus);
        }
        return needRefresh;
    }

    @Override
    public boolean startCalculateReciptDetail(IMessage message) {
        IMLogger.d(logTag, "startCalculateReciptDetail", this.message);
        if (positionInfo == null) {
            return false;
        }
        if (isCanceled()) {
            return false;
        }
        boolean needCalculate = needsCalculation(message);

        if (needCalculate) {
            MisLog.d(logTag, "startCalculate, needCalculate, messageId:" + message.getMessageId());
            calculateMemberReciptPercent(message);

            // 需要展示阅读状态的消息才进行 @阅读状态 计算
            if (loaderManager.isMessageShowRequestReadStatus(message)) {
                checkAndCalculateMetionedReadStatus(message);
            }
        }

        //进行Item状态更新判断
        boolean needRefresh = false;
        // The version is stamped whether or not a calculation ran, and the return value comes from
        // the status's own isNeedRefreshItem rather than from whether anything changed here.
        IMessageGroupMemberReadStatus messageGroupMemberReadStatus =
                message.getMemberReadStatusInfo();
        if (messageGroupMemberReadStatus != null) {
            messageGroupMemberReadStatus.setVersion(positionInfo.getVersion());
            needRefresh |= messageGroupMemberReadStatus.isNeedRefreshItem();
        }
        return needRefresh;
    }
}
