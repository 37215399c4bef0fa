package com.dortefen.mobile.imkit.message.messagehandler.wchat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;
import com.dortefen.mobile.imkit.chat.urgent.UrgentStackListActivityOpenHelperUtil;
import com.dortefen.mobile.imkit.chat.widget.dynamiccard.CardInPushHelperUtil;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.message.messagehandler.AbstractCommandHandler;
import com.dortefen.mobile.imkit.message.messagehandler.CommandDispatcher;
import com.dortefen.mobile.imkit.message.messagehandler.ICommandConstant;
import com.dortefen.mobile.imkit.message.notification.IMNotificationPackager;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imkit.unit.PcStateHelper;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.BackgroundUtil;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.command.QuitGroupCommand;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCommandBody;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency;
import com.dortefen.mobile.imlib.model.message.MsgExtension;
import com.dortefen.mobile.imlib.model.message.UrgentStackData;
import com.dortefen.mobile.imlib.model.message.command.IMessageGroupMemberReadCommand;
import com.dortefen.mobile.imlib.model.message.dynamic.inpush.InPushData;
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.helper.IMConversationHelper;
import com.dortefen.mobile.imlib.util.helper.IMGroupHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.mistodo.IMisTodoService;
import com.dortefen.mobile.widget.utils.ListUtils;
import com.dortefen.wchat.lib.IMessageService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.command.Command;
import com.dortefen.wchat.lib.command.EventCommand;
import com.dortefen.wchat.lib.command.KickedOutOfGroupCommand;
import com.dortefen.wchat.lib.command.UpdateMsgExtensionCommand;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TipMsgContent;
import com.dortefen.wchat.lib.talk.TalkType;
import com.dortefen.wchat.lib.user.Pair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WchatCommandHandler extends AbstractCommandHandler implements ICommandConstant {

    /**
     * Tag used by the Logger, Log4Utils and MisLog calls in this class.
     */
    private static final String logTag = WchatCommandHandler.class.getCanonicalName();

    /**
     * Constant true, so every log call guarded by it always runs.
     */
    private static final boolean enabled = true;

    /**
     * Values of the JSON name field that handle(String) compares against; a name matching none of
     * them is ignored.
     */
    private static final String quitGroupNoticeType = "QUITGROUPNOTICE";
    private static final String groupOperationType = "GROUPOPERATION";

    private static final String callType = "CALL";

    private static final String msgExtensionUpdatedType = "MSGEXTENSIONUPDATED";

    /**
     * Request key passed with each original-message lookup in fetchOriginMessage.
     */
    private static final String getOriginMessageKey = "get_origin_message";

    /**
     * Each handler instance owns its own dispatcher, and every System_CMD body is handed to it.
     */
    private CommandDispatcher commandDispatcher = new CommandDispatcher();

    /**
     * Only EventCommand, KickedOutOfGroupCommand and UpdateMsgExtensionCommand are acted on; any
     * other Command subtype passes through with no effect.
     */
    @Override
    public void handle(@NonNull Command command) {
        if (command instanceof EventCommand) {
            EventCommand ec = (EventCommand) command;
            // a missing event type falls through to the business result handler
            switch (ec.eventType == null ? "" : ec.eventType) {
                // Builds a command body from the optional name and data fields, so a payload
                // lacking both still reaches the dispatcher with a bare body.
                case "System_CMD":
                    if (enabled)
                        Logger.d(logTag, "wchat onReceivedCommand eventCommand, handle:" + ec.eventInfo + ", eventType:" + ec.eventType);
                    try {
                        JSONObject json = new JSONObject(ec.eventInfo);
                        IMessageCommandBody cmd = new IMessageCommandBody();
                        if (json.has("name")) {
                            cmd.setName(json.optString("name"));
                        }
                        if (json.has("data")) {
                            cmd.setData(json.optString("data"));
                            // The timestamp is filled only when data is present: a timestamp of
                            // zero or below is replaced by the current wall-clock time, e.g. 0
                            // becomes System.currentTimeMillis().
                            long ts = cmd.getTimeStamp();
                            if (ts <= 0) cmd.setTimeStamp(System.currentTimeMillis());
                        }
                        commandDispatcher.dispatch(cmd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "MS_DataUpdate":
                    if (enabled) {
                        Logger.d(logTag, "wchat onReceivedCommand eventCommand, handle:" + ec.eventInfo + ", eventType:" + ec.eventType);
                    }
                    try {
                        JSONObject json = new JSONObject(ec.eventInfo);
                        if (json.has("type")) {
                            String type = json.optString("type");
                            if ("topList".equals(type)) {
                                MyEventBus.getInstance().updateTopList();
                                Log4Utils.d(logTag, "getTopList");
                            } else if ("todoData".equals(type)) {
                                // The list-data event is posted at once on the calling thread,
                                // before any UI-thread work below is queued.
                                MyEventBus.getInstance().refreshTodoListData();
                                ArrayList<String> sessions = new ArrayList<>();
                                // optJSONArray returns null when "sessions" is absent, leaving
                                // sessions empty; the detail refresh below still runs.
                                JSONArray jsonArray = json.optJSONArray("sessions");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Gson sGson = GSonHelper.getGSon();
                                    Type token = new TypeToken<List<String>>() {
                                    }.getType();
                                    sessions = sGson.fromJson(jsonArray.toString(), token);
                                }
                                if (sessions != null && sessions.size() > 0) {
                                    ArrayList<String> finalSessions = sessions;
                                    ExecutorUtil.runOnUiThread(() -> {
                                        if (BackgroundUtil.isBackground())
                                            return;
                                        IMisTodoService iMisTodoService = (IMisTodoService) Router.build("/todo/todoService").navigation(BaseApplication.getAppContext());
                                        if (iMisTodoService == null)
                                            return;
                                        iMisTodoService.init();
                                        iMisTodoService.refreshTodoActivity(finalSessions);
                                    });
                                }
                                String todoId = json.optString("todoId");
                                ExecutorUtil.runOnUiThread(() -> {
                                    if (BackgroundUtil.isBackground())
                                        return;
                                    IMisTodoService iMisTodoService = (IMisTodoService) Router.build("/todo/todoService").navigation(BaseApplication.getAppContext());
                                    if (iMisTodoService == null)
                                        return;
                                    iMisTodoService.init();
                                    iMisTodoService.refreshTodoDetailActivity(todoId);
                                });

                            } else if ("mobileAppBadgeNumber".equals(type)) {
                                String alias = json.optString("alias");
                                if (!TextUtils.isEmpty(alias) && "todo".equals(alias)) {
                                    int badgeNumber = json.optInt("badgeNumber");
                                    MyEventBus.getInstance().updateTodoBadgeNum(badgeNumber);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "MS_GroupNoticeRead":
                    if (enabled)
                        Logger.d(logTag, "wchat onReceivedCommand eventCommand, handle:" + ec.eventInfo + ", eventType:" + ec.eventType);
                    try {
                        JSONObject json = new JSONObject(ec.eventInfo);
                        // Only a payload with a groupId triggers the notice-change event;
                        // optString passes a numeric id on as its string form.
                        if (json.has("groupId")) {
                            String groupId = json.optString("groupId");
                            MyEventBus.getInstance().groupNoticeChange(groupId);
                            Log4Utils.d(logTag, "groupNotice--》" + groupId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "MS_CardStateUpdate":
                    if (enabled)
                        Logger.d(logTag, "wchat onReceivedCommand eventCommand, handle:" + ec.eventInfo + ", eventType:" + ec.eventType);
                    try {
                        // Gson parse errors are caught by the broad Exception handler here, which
                        // a JSONException catch alone would not cover.
                        CardStatusReceiveBean cardStatusReceiveBean = GSonHelper.getGSon().fromJson(ec.eventInfo, CardStatusReceiveBean.class);
                        MyEventBus.getInstance().updateCardStatus(cardStatusReceiveBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "MS_CardInPushCommand":
                    if (enabled)
                        Logger.d(logTag, "wchat onReceivedCommand eventCommand, handle:" + ec.eventInfo + ", eventType:" + ec.eventType);
                    try {
                        InPushData inPushData = GSonHelper.getGSon().fromJson(ec.eventInfo, InPushData.class);
                        CardInPushHelperUtil.INSTANCE.showCalendarHelper(inPushData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The shared PcStateHelper singleton gets the mute and online flags before the
                // event is posted, and the from field is set to a fixed label for this signalling
                // path.
                case "MS_PCStateUpdate":
                    try {
                        JSONObject json = new JSONObject(ec.eventInfo);
                        // The JSONObject step checks the text is JSON before Gson maps it;
                        // String.valueOf re-serialises the parsed object.
                        GetPcState.GetPcStateRes getPcStateRes = GSonHelper.getGSon().fromJson(String.valueOf(json), new TypeToken<GetPcState.GetPcStateRes>() {
                        }.getType());
                        PcStateHelper.getInstance().muteState = getPcStateRes.phoneMute;
                        PcStateHelper.getInstance().pcOnlineState = getPcStateRes.pcOnline;
                        getPcStateRes.from = "信令";
                        MyEventBus.getInstance().updatePcState(getPcStateRes);
                        Log4Utils.d(logTag, "GetPcStateRes--》" + getPcStateRes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "MS_GroupDirectRead":
                    try {
                        JSONObject json = new JSONObject(ec.eventInfo);
                        // Sender identity comes from the event envelope (userId, userSource),
                        // overwriting whatever the payload mapped into those fields.
                        IMessageGroupMemberReadCommand msg = GSonHelper.getGSon().fromJson(String.valueOf(json), IMessageGroupMemberReadCommand.class);
                        msg.setSenderId(ec.userId);
                        msg.setSenderSource(ec.userSource);
                        MyEventBus.getInstance().sendGroupMemberReaded(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "MS_ChangeGroupConfig":
                    // The payload maps straight onto UpdateGroupModel, the same event that
                    // handle(String) posts for GROUPOPERATION.
                    UpdateGroupModel updateGroupModel = GSonHelper.getGSon().fromJson(ec.eventInfo, UpdateGroupModel.class);
                    MyEventBus.getInstance().updateGroupConfig(updateGroupModel);
                    break;
                default:
                    // Any other type, including the empty one, is posted to the main thread's
                    // handler with the raw eventType, which may be null, and eventInfo; only a
                    // failure to post is caught here.
                    try {
                        ExecutorUtil.getMainHandler().post(() -> WchatBusinessResultManager.getInstance().notifyBusinessResult(ec.eventType, ec.eventInfo));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } else if (command instanceof KickedOutOfGroupCommand) {
            KickedOutOfGroupCommand koogc = (KickedOutOfGroupCommand) command;
            TipMsgContent content = new TipMsgContent();
            if (koogc.isGroupDissolved()) {
                // Both the operator-name literal and the operator id must match; the dismissed id
                // is recorded in ConManager before removal, and the method returns without
                // inserting a message.
                if (koogc.getOperatorName().equals("群主") && UserHelper.getInstance().getCurrentUser().id.equals(koogc.getOperatorId())) {
                    ConManager.getInstance().addDismissConversation(koogc.getOperatedGroupId());
                    removeGroupConversation(koogc.getOperatedGroupId());
                    return;
                } else {
                    String text = koogc.getText();
                    // A server-supplied text takes precedence; an empty one falls back to the
                    // built-in notice.
                    content.mText = TextUtils.isEmpty(text) ? "群组已解散，您已被移出群聊" : text;
                    content.extra = "";
                }
            } else {
                // Non-dissolve kicks name the operator through a mis account tag, e.g. operator u1
                // named Ann yields <mis type="account" id="u1">Ann</mis> followed by the notice.
                content.mText = "<mis type=\"account\" id=\"" + koogc.getOperatorId() + "\">" + koogc.getOperatorName() + "</mis> 将你移出了群聊";
                content.extra = "";
            }
            if (enabled)
                Logger.d(logTag, "wchat onReceived KickedOutOfGroupCommand, " + "OperatedGroupId:" + koogc.getOperatedGroupId() + ", OperatedGroupSource:" + koogc.getOperatedGroupSource());
            // Inserts the tip as a group-talk message from the login user into the kicked group,
            // reusing the command's msgId and createTime.
            WChatClient.getMessageService().insertLocalMessageAdvanced(TalkType.TALKTYPE_GROUP_TALK.getValue(), Pair.createLoginUser(), new Pair(koogc.getOperatedGroupId(), koogc.getOperatedGroupSource()), "", content, false, true, true, koogc.getMsgId(), koogc.getCreateTime(), new IMessageService.InsertMsgListener() {
                @Override
                public void onInsertLocalMessage(int code, String info, Message message) {
                    EventBus.getDefault().post(ModelTranslator.Message.translate(message));
                    handleGroupDissolvedMessage(ModelTranslator.Message.translate(message));
                }
            });
        } else if (command instanceof UpdateMsgExtensionCommand) {
            if (enabled) Logger.d(logTag, "wchat onReceived UpdateMsgExtensionCommand");
            //加急信息
            UpdateMsgExtensionCommand updateMsgExtensionCommand = (UpdateMsgExtensionCommand) command;
            // The extension JSON is parsed now and attached to the fetched message later;
            // isFromSelf records whether the current user sent the update.
            MsgExtension extension = GSonHelper.getGSon().fromJson(updateMsgExtensionCommand.extensionWithJsonFormat, MsgExtension.class);
            boolean isFromSelf = IMUserHelper.getInstance().isCurrentUser(updateMsgExtensionCommand.senderId);
            MisLog.d("加急信令=", updateMsgExtensionCommand.extensionWithJsonFormat);
            fetchOriginMessage(updateMsgExtensionCommand, extension, "UpdateMsgExtensionCommand", isFromSelf);
        }
    }


    /**
     * Works out the peer of the message and fetches the original asynchronously, then attaches the
     * extension and passes it to handleUrgency; a msgId of zero or less does nothing.
     */
    private void fetchOriginMessage(UpdateMsgExtensionCommand updateMsgExtensionCommand,
                                    MsgExtension extension,
                                    String operation,
                                    boolean isFromSelf) {
        long msgId = updateMsgExtensionCommand.msgId;
        if (msgId > 0) {
            String otherId = "";
            int otherSource = 0;
            String currentUserId = UserHelper.getInstance().getCurrentUser().getId();
            // If the current user is the recipient the peer is the sender, otherwise the
            // recipient: e.g. for a message from A to B, B looks up A and A looks up B.
            if (currentUserId.equals(updateMsgExtensionCommand.toId)) {
                otherId = updateMsgExtensionCommand.senderId;
                otherSource = updateMsgExtensionCommand.senderSource;
            } else {
                otherId = updateMsgExtensionCommand.toId;
                otherSource = updateMsgExtensionCommand.toSource;
            }
            Logger.d(logTag, operation + ": msgId=" + msgId + "  otherId=" + otherId + "  otherSource=" + otherSource);
            // Without a peer id the lookup cannot be addressed, so the update is logged and
            // dropped.
            if (TextUtils.isEmpty(otherId)) {
                Logger.e(logTag, operation + ":  isEmpty(otherId)   msgId=" + msgId + "  otherId=" + otherId + "  otherSource=" + otherSource);
                return;
            }
            IMClient.chatAdapter.getMessageByMessageId(otherId, otherSource, msgId, getOriginMessageKey, new IMCallback<List<IMessage>>() {

                @Override
                public void onError(String key, List<IMessage> data, int errorCode, String desc) {
                    // Errors are only logged, and the urgency update is lost in that case.
                    Logger.e(logTag, "getMessageByMessageIdNet:  errorCode=" + errorCode + "  errorMessage=" + desc);
                }

                @Override
                public void onSuccess(String key, List<IMessage> data) {
                    // Only the first returned message is used; an empty list or a null first
                    // element ends processing.
                    if (ListUtils.notEmpty(data)) {
                        IMessage message = data.get(0);
                        if (message == null) {
                            return;
                        }

                        boolean remeberMsgInfosAndPackUpmsgInfosItems = UrgentStackData.Companion.getInstance().remeberMsgInfosAndPackUpmsgInfosItems;
                        // A null extension, as Gson returns for null JSON, skips all urgency
                        // handling; a lastUpdateTime of 0 is stamped with the current time after
                        // the extension is attached.
                        if (extension != null) {
                            message.setExtension(extension);
                            if (extension.getLastUpdateTime() == 0) {
                                extension.setLastUpdateTime(System.currentTimeMillis());
                            }
                            handleUrgency(message, isFromSelf, extension);
                        }

                    }
                }
            });
        }
    }

    /**
     * Reacts to urgency entries by who raised them. For self-raised updates every entry is
     * handled, so a list of three entries can post three events; for others' updates only the
     * first entry whose user is the current user counts and the method returns after it, doing
     * nothing if none matches.
     */
    private void handleUrgency(IMessage message, boolean isFromSelf, MsgExtension extension) {
        if (isFromSelf) { // 加急来自本人
            if (extension != null) {
                List<MsgExtension.Urgency> urgencyList = extension.getUrgencyList();
                for (MsgExtension.Urgency urgency : urgencyList) {
                    Logger.d(logTag, "wchat onReceived UpdateMsgExtensionCommand  message=" + urgency.toString());
                    // A read entry with the pop-window flag first queues a notification on the UI
                    // thread and posts an urgent-notification event; with or without the popup it
                    // is then cleared from the urgent stack.
                    if (urgency.isRead()) {    // 是否已读
                        if (urgency.isPopWindow()) {    // 是否需要弹窗
                            ExecutorUtil.runOnUiThread(() -> {
                                // 推送通知
                                List<IMessage> originList = new ArrayList<>(Arrays.asList(message));
                                IMNotificationPackager.packageMessage(BaseApplication.getAppContext(), originList);
                            });
                            Logger.e(logTag, "updateMsgExtensionCommandManager   弹窗");
                            MisMsgUrgency misMsgUrgency = MisMsgUrgency.CREATOR.translate(message);
                            MyEventBus.getInstance().urgentNitification(misMsgUrgency);
                        }
                        markUrgentRead(message);
                    } else {
                        // An unread self-raised entry is announced as a new urgent message without
                        // touching the stack.
                        MisMsgUrgency misMsgUrgency = MisMsgUrgency.CREATOR.translate(message);
                        MyEventBus.getInstance().sendNewUrgentMessage(misMsgUrgency);
                    }
                }
            }
        } else {    // 加急来自别人
            if (extension != null) {
                List<MsgExtension.Urgency> urgencyList = extension.getUrgencyList();
                for (MsgExtension.Urgency urgency : urgencyList) {
                    Logger.d(logTag, "wchat onReceived UpdateMsgExtensionCommand  message=" + urgency.toString());
                    if (IMUserHelper.getInstance().isCurrentUser(urgency.getUserId())) {
                        // Read: removed from the stack. Unread: a notification is posted, then the
                        // entry is added to the stack and the urgent list screen is opened.
                        if (urgency.isRead()) {//是否已读
                            markUrgentRead(message);
                        } else {
                            // 推送通知到通知栏
                            List<IMessage> originList = new ArrayList<>(Arrays.asList(message));
                            IMNotificationPackager.packageMessage(BaseApplication.getAppContext(), originList);
                            receiveUrgentMessage(message);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Called with the inserted tip message, whose body is cast to IMessageSystemBody for the
     * operation result and member count; storage and the kickGroup event happen only when a local
     * conversation exists for the group.
     */
    private void handleGroupDissolvedMessage(IMessage message) {
        IMessageSystemBody body = (IMessageSystemBody) message.getMessageBody();
        UpdateGroupBean bean = new UpdateGroupBean(message.getTargetId(), body.getOperationResult(), body.getMemberCount());
        Conversation conversation = IMConversationHelper.getInstance().getConversation(message.getTargetId());
        if (conversation != null) {
            // The conversation's id is set to the group's target id before it is stored again.
            conversation.setID(message.getTargetId());
            IMConversationHelper.getInstance().putInDB(conversation);
            MyEventBus.getInstance().kickGroup(bean);
        }
    }

    /**
     * Removes a group locally and ignores an empty id. A conversation known to ConManager has its
     * messages cleared, the group dropped from IMGroupHelper and a removeGroup event posted;
     * otherwise a placeholder conversation with the group id and a fixed source is built so its
     * messages, conversation record and stored member position info can be deleted.
     */
    private void removeGroupConversation(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            IConversation con = ConManager.getInstance().findConversationById(groupId);
            if (con != null) {
                IMClient.conversationAdapter.clearMessage(con, "gdClearMessages", null);
                IMGroupHelper.getInstance().removeGroup(groupId);
                MyEventBus.getInstance().removeGroup(groupId);
            } else {
                IConversation conversation = new IConversation();
                conversation.setTargetId(groupId);
                conversation.setTargetSource(60031597);
                IMClient.conversationAdapter.clearMessage(conversation, "gdClearMessages", null);
                IMClient.conversationAdapter.deleteConversation(conversation, "cmdRemoveConversation", null);
                IMClient.groupAdapter.deleteLocalMemberPositionInfo("", groupId, null);
            }
        }
    }

    /**
     * Drops the message's urgency from the shared urgent stack, then posts the read event.
     */
    private void markUrgentRead(IMessage message) {
        MisMsgUrgency misMsgUrgency = MisMsgUrgency.CREATOR.translate(message);
        UrgentStackData.Companion.getInstance().whenReadremoveCurrentMsgIdBoxInAllList(misMsgUrgency);
        MyEventBus.getInstance().urgentHasRead(misMsgUrgency);
    }

    /**
     * The shared urgent stack holds the entry before the event is posted and the urgent list
     * screen is opened.
     */
    private void receiveUrgentMessage(IMessage message) {
        MisMsgUrgency misMsgUrgency = MisMsgUrgency.CREATOR.translate(message);
        UrgentStackData.Companion.getInstance().addOneUrgentIntoAllList(misMsgUrgency);
        MyEventBus.getInstance().receiveNewUrgentMessages(misMsgUrgency);
        UrgentStackListActivityOpenHelperUtil.INSTANCE.startActivity(misMsgUrgency);
    }

    /**
     * Handles raw JSON commands by their name field: empty input returns at once, JSON errors are
     * printed, an empty name is only logged and unknown names are ignored.
     */
    @Override
    public void handle(String command) {
        if (TextUtils.isEmpty(command))
            return;
        try {
            JSONObject json = new JSONObject(command);
            String name = json.optString("name");
            if (!TextUtils.isEmpty(name)) {
                // A quit notice acts only when the current user is the operator, removing that
                // group locally.
                if (name.equals(quitGroupNoticeType)) {
                    JSONObject dataJSON = json.optJSONObject("data");
                    QuitGroupCommand quitGroupCommand = GSonHelper.getGSon().fromJson(dataJSON.toString(), QuitGroupCommand.class);
                    if (IMUserHelper.getInstance().isCurrentUser(quitGroupCommand.getOp_id())) {
                        removeGroupConversation(quitGroupCommand.getG_id());
                    }
                } else if (name.equals(groupOperationType)) {
                    // Only the nested modify_groupinfo object is used; when it is absent Gson
                    // receives null and returns null, so no event is posted.
                    JSONObject dataJSON = json.optJSONObject("data");
                    if (dataJSON != null) {
                        JSONObject groupOperationJSON = dataJSON.optJSONObject("modify_groupinfo");
                        UpdateGroupModel updateGroupModel = GSonHelper.getGSon().fromJson(groupOperationJSON == null ? null : groupOperationJSON.toString(), UpdateGroupModel.class);
                        if (updateGroupModel != null) {
                            MyEventBus.getInstance().updateGroupConfig(updateGroupModel);
                        }
                    }
                } else if (name.equals(callType)) {
                    if (TextUtils.isEmpty(command)) {
                        return;
                    } else {
                        // The whole raw command, not just its data, is forwarded to the call
                        // manager.
                        MisLog.d(logTag, "接收到音频视频通话command: " + command);
                        AudioCallCommandManager.Companion.getInstance().dispatchCommand(command);
                    }
                }
            } else {
                if (enabled)
                    MisLog.d(logTag, "handle:" + command);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
