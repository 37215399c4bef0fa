/*
 * Turns a batch of received messages into at most one notification. filterMessages first prunes
 * the caller's list in place. When more than one message survives, a count summary is posted. When
 * exactly one survives, a chain of checks picks how to resolve a display name: user sync, the
 * function-account user list, group conversation info, service-account info or a local title. Most
 * of these finish asynchronously in a callback. There, buildDigest turns the body into text plus
 * intent extras, and the result goes to IMNotificationCenter as a normal or urgent post. The
 * static defaultTitle is shared across calls and overwritten by several branches.
 */
package com.dortefen.mobile.imkit.message.notification;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.orhanobut.logger.Logger;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.RemindPush;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imkit.sdkinterface.IUserRequest;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.conversation.RequestConversationInfoModel;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;
import com.dortefen.mobile.imlib.model.message.IMessageNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.serviceaccount.ServiceAccountInfo;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.CalenderMessageUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import io.github.rockerhieu.textview.MisTextHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * messageBody pipleline for build notification.
 */
public class IMNotificationPackager {
    static String getTag() {
        return TAG;
    }

    /**
     * Read once when the class loads, so BaseApplication must already be set up; later changes are
     * not seen. userRequest below is captured the same way.
     */
    private static final boolean debugEnabled = BaseApplication.getInstance().isCanDebug;

    private static final String TAG = IMNotificationPackager.class.getSimpleName();
    private static String intentAction;
    private static IUserRequest userRequest = SDKManager.getInstance().getUserRequest();
    /**
     * Starts as this literal and is overwritten by the calendar, service-account and fallback
     * branches. The secret_phone branch and the multi-message summary post whatever value the most
     * recent assignment left, which can come from an earlier call.
     */
    private static String defaultTitle = "美事";

    /**
     * Returns null for a null message. Otherwise it starts from the message's own digest
     * (dynamic-card mode) or the parsed group digest, then lets the body type override the text
     * and add extras. Callers treat null as "post nothing".
     */
    private static String buildDigest(final IMessage message, final ArrayMap<String, Object> extra, boolean isDynamicCard) {
        String digest = null;
        if (null == message) {
            return digest;
        }
        if (isDynamicCard) {
            digest = message.getDigest();
        } else {
            digest = MisTextHandler.parseMisLabel(IMNotificationUtil.getGroupDigest(message));
        }
        IMessageBody messageBody = message.getMessageBody();
        // The digest is built before this check, but a message with no body returns this fixed
        // generic text instead of it.
        if (messageBody == null) {
            return "您收到了1条新消息";
        }

        // Each case may write keys into extra, and these become intent extras of the posted
        // notification; calling this twice on the same map writes the same keys again.
        switch (message.getMessageBodyType()) {
            case IMessageBodyType.MESSAGE_TOPIC_NOTICE_TYPE:
                extra.put("extra_magic_home", (IMessageTopicNoticeBody) messageBody);
                break;
            case IMessageBodyType.MESSAGE_CALENDAR_HELPER:
                IMessageCalendarHelperBody body = (IMessageCalendarHelperBody) messageBody;
                // The calendar body is copied into a RemindPush for the tapped intent, and the
                // digest is replaced by calendar-specific text.
                extra.put(AppConstants.KEY_SCHEDULE_REMIND, buildRemindPush(body));
                digest = CalenderMessageUtil.getCalendarDigestText(body);
                break;
            case IMessageBodyType.MESSAGE_TEXT_TYPE:

                // Text sent by an official account gets fixed wording in place of its content.
                if (OfficialAccountHelper.isOfficeUser(message.getTargetId())) {
                    digest = "公众号发来了一条消息";
                }
                break;
            case IMessageBodyType.MESSAGE_NOTICE_TYPE:
                IMessageNoticeBody notice = (IMessageNoticeBody) messageBody;
                extra.put("extra_notice_url", notice.getOriginalUrl());
                if (!TextUtils.isEmpty(notice.getRoute())) {
                    extra.put("extra_notice_route_url", notice.getRoute());
                }
                break;

            case IMessageBodyType.MESSAGE_SHAKE_TYPE:
                // A null digest makes notifyWithUser and fetchUserAndNotify return without
                // posting.
                digest = null;
                break;
            default:
                // do nothing.
                break;
        }

        return digest;
    }


    /**
     * Always answers through the callback. A cached user with a non-empty username is handed back
     * at once, on the caller's thread, as a one-element list. Otherwise a server request goes out
     * with a JSON array holding one model for the target id, and the callback fires when it
     * returns.
     */
    private static void fetchConversationInfo(IMessage message,
                                              IRequestTaskCallBack callBack) {

        IMUser imUser = IMUserHelper.getInstance().getIMUser(message.getTargetId());
        if (null == imUser || TextUtils.isEmpty(imUser.username)) {
            List<RequestConversationInfoModel> requestArray = new ArrayList<>();
            RequestConversationInfoModel requestConversationInfoModel = new RequestConversationInfoModel(message.getTargetId(), false);
            requestArray.add(requestConversationInfoModel);


            ParamsArrayList paramsArrayList = new ParamsArrayList();
            String postData = GSonHelper.getGSon().toJson(requestArray);
            paramsArrayList.addString("body", postData);
            userRequest.getConversationInfo("getFriendAndGroupInfo", TAG, paramsArrayList, callBack);
            return;
        }


        List<IMUser> imUsers = new ArrayList<>();
        imUsers.add(imUser);

        callBack.onUIThreadSuccess("getAccountUerList", imUsers, null);

    }

    /**
     * Built once from the package name and cached; it matches the action used by
     * showTempNotification.
     */
    private static String getIntentAction() {
        if (intentAction == null) {
            intentAction = BaseApplication.getInstance().getPackageName() + ".intent.action.MAIN";
        }
        return intentAction;
    }

    /**
     * Looks the user up by sender rather than target. On a cache miss it fetches the whole account
     * user list, and the caller then picks the sender out of that list.
     */
    private static void fetchFunctionAccountUser(IMessage message,
                                                 IRequestTaskCallBack callBack) {
        IMUser imUser = IMUserHelper.getInstance().getIMUser(message.getSenderUserId());
        if (null == imUser || TextUtils.isEmpty(imUser.username)) {
            SDKManager.getInstance().getOfficialRequest().getAccountUerList("getAccountUerList", TAG, callBack);
            return;
        }

        List<IMUser> imUsers = new ArrayList<>();
        imUsers.add(imUser);

        callBack.onUIThreadSuccess("getAccountUerList", imUsers, null);

    }

    /**
     * The callback gets either a String (the cached username) or the service request's result,
     * which callers cast to ServiceAccountInfo, so both shapes must be handled.
     */
    private static void fetchServiceAccountInfo(IMessage message,
                                                IRequestUICallBack callBack) {
        IMUser serviceAccount = IMUserHelper.getInstance().getIMUser(message.getTargetId());
        if (null == serviceAccount || TextUtils.isEmpty(serviceAccount.username)) {

            ParamsArrayList params = new ParamsArrayList();
            params.addString("accountId", message.getTargetId());
            SDKManager.getInstance().getServiceAccountRequest().getServiceAccountInfo(params, null, callBack);
            return;
        }


        callBack.onUIThreadSuccess("personDetail", serviceAccount.username, null);
    }

    /**
     * Sets the resolved user before building the digest so the name and digest text can use it;
     * user may be null when the function-account search found no match.
     */
    private static void notifyWithUser(final IMUser user, final IMessage message, final ArrayMap<String, Object> extra, final Context context) {
        String digest;
        String title;
        message.setUser(user);
        final String bodyDigest = buildDigest(message, extra, false);

        // Urgent sent by this user: the title names the recipient and repeats the digest, and the
        // text is a fixed read notice. Urgent received: the text gets a prefix. Both urgent kinds
        // go through urgentNotification and so skip the unread count.
        if (message.isPushUrgent()) {
            title = "你发给" + message.getPushReadUrgentName() + "的加急消息: " + bodyDigest;
            digest = "对方已经查看";
        } else if (message.isUrgentReceiver()) {
            digest = "[加急]" + bodyDigest;
            title = IMNotificationUtil.getConversationName(message);
        } else {
            digest = bodyDigest;
            title = IMNotificationUtil.getConversationName(message);
        }
        // A null body digest posts nothing, whichever branch built the text.
        if (null == bodyDigest) {
            return;
        }
        if (null == digest) {
            return;
        }
        if (debugEnabled) {
            Logger.d(TAG, "packageMessage, onSuccess, content:" + digest + ", conversationName:" + title);
        }

        if (message.isPushUrgent() || message.isUrgentReceiver()) {
            IMNotificationCenter.getInstance().urgentNotification(context, getIntentAction(), title, digest, extra, message);
        } else {
            IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), title, digest, extra, message);
        }
    }

    /**
     * The group user is set first so that getConversationName inside onSuccess still returns the
     * group name. The name is captured before setUser swaps in the sender, so that order must stay
     * as it is.
     */
    private static void fetchUserAndNotify(final IMUser imUser,
                                           final IMessage message,
                                           final ArrayMap<String, Object> extra,
                                           final Context context) {
        message.setUser(imUser);

        SyncUserManager.getInstance().getUser(message.getSenderUserId(), new ISyncUserCallBack() {
            @Override
            public void onSuccess(IMUser user) {
                String name = IMNotificationUtil.getConversationName(message);
                message.setUser(user);
                String digest = buildDigest(message, extra, false);
                if (null == digest) {
                    return;
                }
                String title = name;
                if (message.isPushUrgent()) {
                    // For the sender-side urgent title, the digest comes from message.getDigest()
                    // (dynamic-card mode) rather than from the parsed group digest.
                    title = "你发给" + message.getPushReadUrgentName() + "的加急消息: " + buildDigest(message, extra, true);
                    digest = "对方已经查看";
                } else if (message.isUrgentReceiver()) {
                    digest = "[加急]" + buildDigest(message, extra, false);
                }

                if (message.isPushUrgent() || message.isUrgentReceiver()) {
                    IMNotificationCenter.getInstance().urgentNotification(context, getIntentAction(), title, digest, extra, message);
                } else {
                    IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), title, digest, extra, message);
                }
            }

            @Override
            public void onUIThreadFail(String errorMsg) {
                if (debugEnabled) {
                    Logger.d(getTag(), "onUIThreadFail:" + errorMsg);
                }
            }
        }.accept(message));
    }

    /**
     * Removes entries through the iterator from the caller's own list, so packageMessage sees only
     * what survives; a current user must exist.
     */
    private static void filterMessages(List<IMessage> messages) {
        Iterator<IMessage> iter = messages.iterator();
        String myId = UserHelper.getInstance().getCurrentUser().id;
        while (iter.hasNext()) {
            IMessage message = iter.next();

            // drop invalid messages.
            if (message == null || message.getTargetId() == null) {
                iter.remove();
                continue;
            }

            // A non-urgent message received before the last line connection time is dropped;
            // urgent messages skip both this check and the next.
            if (!message.isPushUrgent() && !message.isUrgentReceiver() && message.getReceivedTime() < IMClient.getLineConnectedTime()) {
                MisLog.d(TAG, "移除消息, messageID=" + message.getMessageId() + "移除消息, ReceivedTime=" + message.getReceivedTime() + ", lineConnectedTime=" + IMClient.getLineConnectedTime());
                iter.remove();
            } else {
                if (!message.isPushUrgent() && !message.isUrgentReceiver()) {
                    // A non-urgent message is dropped if its body type is one of the three listed
                    // values or if the current user sent it.
                    if (60 == message.getMessageBodyType()
                            || 70 == message.getMessageBodyType()
                            || 140 == message.getMessageBodyType()
                            || TextUtils.equals(myId, message.getSenderUserId())) {
                        iter.remove();
                        continue;
                    }
                }

                IConversation conversation;
                // Function-account targets are looked up in their own manager. A missing or
                // shielded conversation drops the message, urgent or not.
                if (OfficialAccountHelper.isFunctionAccount(message.getTargetId())) {
                    conversation = FunctionAccountManager.getInstance().findConversationById(message.getTargetId());
                } else {
                    conversation = ConManager.getInstance().findConversationById(message.getTargetId());
                }

                if (conversation == null || conversation.isShield()) {
                    MisLog.d(TAG, "conversation is null = " + (conversation == null));
                    iter.remove();
                }
            }
        }
    }

    /*
     * filters the messages and posts a notification for them.
     */
    public static void packageMessage(final Context context, final List<IMessage> messages) {

        // drop messages that should not notify.
        filterMessages(messages);

        // A single map shared with whichever callback finally posts; buildDigest keeps adding to
        // it until then.
        final ArrayMap<String, Object> extra = new ArrayMap<>(8);
        // All three counts hold the size after filtering.
        int msgCount = messages.size();
        final int msgCount1 = msgCount;
        int msgCount2 = msgCount;
        // nothing left to notify
        if (msgCount2 == 0) {
            return;
        }


        if (msgCount2 == 1) {

            // Exactly one message is left, so this is index 0.
            final IMessage message = messages.get(msgCount2 - 1);
            extra.put("extra_to_chat_with_message", message);
            extra.put("extra_target_id", message.getTargetId());
            extra.put("extra_conversation_type", String.valueOf(message.getConversationType()));

            //公众号消息，公众号的通知栏显示公众号senderId为公众号名称，其他的均显示targetId为名称
            if (SyncUserManager.getInstance().shouldRequest(message)) {
                // The branches are tried in order and the first match wins: user sync needed,
                // sender is a function account, group, dynamic card, system body, service-account
                // target, then the local title. Each async branch returns right after starting its
                // request and posts from the callback.
                ISyncUserCallBack callback = new ISyncUserCallBack() {
                    @Override
                    public void onSuccess(IMUser data) {
                        notifyWithUser(data, message, extra, context);
                    }

                    @Override
                    public void onUIThreadFail(String errorMsg) {
                        if (debugEnabled) {
                            Logger.d(getTag(), "onUIThreadFail:" + errorMsg);
                        }
                    }
                };
                SyncUserManager.getInstance().getUser(message, callback.accept(message));
                return;
            } else if (OfficialAccountHelper.isFunctionAccount(message.getSenderUserId())) {
                //公众号群组
                fetchFunctionAccountUser(message, new IRequestTaskCallBack() {

                    @Override
                    public void onUIThreadSuccess(String action, Object result, HashMap params) {
                        // A result that is not an ArrayList posts nothing. If no user in the list
                        // matches the sender with a non-null name, notifyWithUser still runs with
                        // a null user.
                        if (result instanceof ArrayList) {
                            List<IMUser> users = (ArrayList<IMUser>) result;
                            IMUser imUser = null;
                            for (IMUser user : users) {
                                if (TextUtils.equals(message.getSenderUserId(), user.id) && user.username != null) {
                                    imUser = user;
                                    break;
                                }
                            }
                            notifyWithUser(imUser, message, extra, context);
                        }
                    }


                    @Override
                    public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap params) {
                        Logger.d(getTag(), "getOfficialUserInfo onUIThreadFail:" + errorMsg);
                    }
                });
                return;
            } else if (message.isGroup()) {
                fetchConversationInfo(message, new IRequestTaskCallBack() {
                    @Override
                    public void onUIThreadSuccess(String action, Object result, HashMap params) {
                        if (result instanceof ArrayList) {
                            List<IMUser> users = (ArrayList<IMUser>) result;
                            // An empty list posts nothing; otherwise the first user, the group,
                            // goes on to the sender lookup.
                            if (users != null && users.size() > 0) {
                                fetchUserAndNotify(users.get(0), message, extra, context);
                                return;
                            }
                        }
                    }


                    @Override
                    public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap params) {
                        Logger.d(getTag(), "getGroupUserInfo onUIThreadFail:" + errorMsg);
                    }
                });
                return;
            } else if (message.getMessageBody() instanceof IMessageDynamicCardBody) {
                // Calendar-helper bodies get a fixed title and post at once, without any lookup.
                if (message.getMessageBody() instanceof IMessageCalendarHelperBody) {
                    defaultTitle = "日历助手";

                    final String content = buildDigest(message, extra, false);

                    IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), defaultTitle, content, extra, message);
                    return;
                } else {
                    fetchServiceAccountInfo(message, new IRequestUICallBack() {
                        @Override
                        public void onUIThreadSuccess(String action, Object result, HashMap params) {
                            // A String result is the cached username and becomes the title
                            // directly.
                            if (result instanceof String) {
                                defaultTitle = (String) result;
                                IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), defaultTitle, buildDigest(message, extra, false), extra, message);
                                return;
                            }
                            ServiceAccountInfo serviceAccountInfo = (ServiceAccountInfo) result;
                            // Nothing is posted when the info or its base info is missing, and
                            // nothing is posted below when the name is empty.
                            if (serviceAccountInfo == null || serviceAccountInfo.getBaseInfo() == null) {
                                return;
                            }
                            ServiceAccountInfo.BaseInfo baseInfo = serviceAccountInfo.getBaseInfo();
                            if (!TextUtils.isEmpty(baseInfo.getName())) {
                                String title = baseInfo.getName();
                                defaultTitle = title;
                                final String content = buildDigest(message, extra, false);
                                IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), defaultTitle, content, extra, message);
                            }


                        }

                        @Override
                        public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap params) {
                            Logger.d(getTag(), "getServiceAccount onUIThreadFail:" + errorMsg);

                        }
                    });

                    return;
                }
            } else if (message.getMessageBody() instanceof IMessageSystemBody) { //secret phone
                IMessageSystemBody systemBody = (IMessageSystemBody) message.getMessageBody();
                // Only the secret_phone operation notifies; any other system body returns without
                // posting.
                if (!"secret_phone".equals(systemBody.getOperation())) {
                    return;
                }
                final String content = buildDigest(message, extra, false);
                // The title is whatever defaultTitle held from the last assignment.
                IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), defaultTitle, content, extra, message);
                return;
            } else if (OfficialAccountHelper.isServiceAccount(message.getTargetId())) {
                fetchServiceAccountInfo(message, new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String action, Object result, HashMap params) {
                        if (result instanceof String) {
                            defaultTitle = (String) result;
                            IMNotificationCenter.getInstance().showNotification(context, getIntentAction(),
                                    defaultTitle, buildDigest(message, extra, false), extra, message);
                            return;
                        }
                        ServiceAccountInfo serviceAccountInfo = (ServiceAccountInfo) result;
                        if (serviceAccountInfo == null || serviceAccountInfo.getBaseInfo() == null) {
                            return;
                        }

                        ServiceAccountInfo.BaseInfo baseInfo = serviceAccountInfo.getBaseInfo();
                        if (!TextUtils.isEmpty(baseInfo.getName())) {
                            String title = baseInfo.getName();
                            defaultTitle = title;
                            final String content = buildDigest(message, extra, false);
                            IMNotificationCenter.getInstance().showNotification(context, getIntentAction(),
                                    defaultTitle, content, extra, message);
                        }
                    }

                    @Override
                    public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap params) {
                        Logger.d(getTag(), "getServiceAccount onUIThreadFail:" + errorMsg);

                    }
                });
                return;
            } else {
                // The remaining conversations take their title locally and fall through to the
                // shared post below.
                defaultTitle = IMNotificationUtil.getNotificationTitle(message);

            }

            final String content = buildDigest(message, extra, false);
            IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), defaultTitle, content, extra, message);
            return;
        } else {
            // Worked: three filtered messages give 3 in this text. The summary passes no message,
            // so the center uses a time-based id, and the empty extra map adds nothing to the
            // intent.
            String content = "您收到了" + msgCount1 + "条消息";

            if (debugEnabled) {
                Logger.d(TAG, "packageMessage, content:" + content);
            }

            if (TextUtils.isEmpty(content)) {
                return;
            }

            // The title is the shared defaultTitle, possibly set by an earlier single-message
            // call.
            IMNotificationCenter.getInstance().showNotification(context, getIntentAction(), defaultTitle, content, extra, null);
        }
    }


    /**
     * Copies the calendar body's fields field by field into the schedule model used as an intent
     * extra.
     */
    private static RemindPush buildRemindPush(IMessageCalendarHelperBody remindPush) {
        RemindPush calendarRemindPush = new RemindPush();
        // The numeric calendarId becomes a String through String.valueOf.
        calendarRemindPush.calendarId = String.valueOf(remindPush.calendarId);
        calendarRemindPush.calendarReminder = remindPush.calendarReminder;
        calendarRemindPush.calendarType = remindPush.calendarType;
        calendarRemindPush.topic = remindPush.topic;
        calendarRemindPush.startTime = remindPush.startTime;
        calendarRemindPush.endTime = remindPush.endTime;
        calendarRemindPush.eventURL = remindPush.eventURL;
        return calendarRemindPush;
    }

}
