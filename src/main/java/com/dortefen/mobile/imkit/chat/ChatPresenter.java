/*
 * Presenter for a chat screen that forwards view calls to a ChatType strategy and sends
 * dynamic-card, read-receipt, urgent-config and group-membership requests. Card requests share the
 * single requestCallback, which routes each response by its label string back to the view, a toast
 * or SpHelper. initView must run before reconnect or sendReadReceiptMessage, because chatHandler
 * is only assigned there. appIds and pageUrl carry state from the moment a request is sent until
 * its response arrives.
 */
package com.dortefen.mobile.imkit.chat;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.chat.type.ChatType;
import com.dortefen.mobile.imkit.chat.type.GroupType;
import com.dortefen.mobile.imkit.chat.view.ChatListView;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 聊天页面 P
class ChatPresenter implements Contract.Presenter {
    private static final String TAG = "ChatPresenter";
    private final IConversation conversation;
    private final int conversationType;
    private final String targetId;
    private final ChatType chatType;
    private Contract.View view;
    private ChatHandler chatHandler;
    /**
     * Time in milliseconds of the last read receipt; sendReadReceipt overwrites it with the
     * current clock time.
     */
    private long lastReadTime;

    /**
     * Every appId that has had a batch-status request; entries are only added in this class, and
     * the batch success handler reads each of them in every response.
     */
    private List<String> appIds = new ArrayList<>();
    /**
     * URL from the latest authCardOpenPage call, read later by the open-page success branch.
     */
    String pageUrl;

    ChatPresenter(Contract.View view, IConversation conversation, ChatType chatType) {
        this.view = view;
        this.conversation = conversation;
        this.conversationType = conversation.getConversationType();
        this.targetId = conversation.getTargetId();
        this.chatType = chatType;
    }
    /**
     * Sends one batch-status request for a single appId and records that appId so the shared
     * success handler knows which key to read.
     */
    private void requestBatchStatus(String appId, List<String> ids) {

        if (!appIds.contains(appId)) {
            appIds.add(appId);
        }

        ParamsArrayList arrayList = new ParamsArrayList();
        // The topic ids are wrapped in a one-entry map, so appId "a" with ids [t1, t2] is sent as
        // {"a":["t1","t2"]}.
        String idsString = GSonHelper.getGSon().toJson(Collections.singletonMap(appId, ids));
        arrayList.addString("topicIds", idsString);
        SDKManager.getInstance().getCardRequest().cardGetBatchStatus(appId, arrayList, null, requestCallback);
    }
    /**
     * Groups the topic ids of the card bodies by appId and skips null bodies; (a,t1), (b,t2),
     * (a,t3) becomes {a:[t1,t3], b:[t2]}. A body with a null card would throw here.
     */
    private Map<String, List<String>> groupTopicIdsByAppId(ArrayList<IMessageDynamicCardBody> cardbodylist) {
        Map<String, List<String>> map = new HashMap<>();

        for (IMessageDynamicCardBody body : cardbodylist) {
            if (body != null) {

                List<String> bodyIds = map.get(body.getAppId());
                if (bodyIds == null) {
                    List<String> tmpIds = new ArrayList<>();
                    tmpIds.add(body.getCard().getTopicId());
                    map.put(body.getAppId(),  tmpIds);
                } else {

                    bodyIds.add(body.getCard().getTopicId());
                }
            }
        }


        return map;

    }

    /**
     * Asks the server to authorize jumping from a card to a conversation; each argument is sent
     * only when non-empty or non-null, and the result comes back under the
     * "id_auth_jump_conversation" label.
     */
    public void authCardJumpToConversation(String appId, Map<String, String> data, String cardJson, String targetId) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        if (!TextUtils.isEmpty(appId)) {
            paramsArrayList.addString("appId", appId);
        }

        if (!TextUtils.isEmpty(cardJson)) {
            paramsArrayList.addString("cardJson", cardJson);
        }

        if (data != null) {
            // The data map is sent as a JSON string, not as separate fields.
            paramsArrayList.addString("data", new Gson().toJson(data));
        }

        if (!TextUtils.isEmpty(targetId)) {
            paramsArrayList.addString("targetId", targetId);
        }

        SDKManager.getInstance().getCardRequest().authCardJumpToConversation(null, paramsArrayList, requestCallback);

    }

    public void authCardOpenPage(String pageUrl) {
        // Stored before any check, so an empty URL still replaces the previous value.
        this.pageUrl  = pageUrl;
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        if (!TextUtils.isEmpty(pageUrl)) {
            String appId = "";
            Uri uri = Uri.parse(pageUrl);
            // A URI with no authority leaves appId empty, which leads to the toast below and no
            // request.
            if(uri.getAuthority()!=null) {
                appId = uri.getQueryParameter("appId");
            }

            if (!TextUtils.isEmpty(appId)) {
                paramsArrayList.addString("appId", appId);
            } else {
                Toast.makeText(BaseApplication.getAppContext(), "appId为空", Toast.LENGTH_SHORT).show();
                return;
            }

            SDKManager.getInstance().getCardRequest().authCardOpenPage(null, paramsArrayList, requestCallback);
        }
    }


    @Override
    public void cancelHandler() {
        // Passing null removes every pending callback and message on the handler, not just one
        // kind.
        if (chatHandler != null) {
            chatHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends one batch-status request for each distinct appId among the cards. HashMap key order is
     * unspecified, so requests go out in no fixed order.
     */
    public void cardBatchStatus(ArrayList<IMessageDynamicCardBody> cardBodyList) {
        Map<String, List<String>> map = groupTopicIdsByAppId(cardBodyList);
        for(String key:map.keySet()){
            List<String> ids = map.get(key);
            requestBatchStatus(key, ids);
        }
    }

    /**
     * Sends a card interaction for one topic; appId and topicId are always added, while callUrl
     * and data are optional. A success response holding a CardStatusReceiveBean refreshes that
     * single card.
     */
    public void cardInteract(IMessageDynamicCardBody body, String callUrl, Map<String, String> data) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("appId", body.getAppId());
        paramsArrayList.addString("topicId", body.getCard().getTopicId());

        if (!TextUtils.isEmpty(callUrl)) {
            paramsArrayList.addString("callUrl", callUrl);
        }
        if (data != null) {
            paramsArrayList.addString("data", new Gson().toJson(data));
        }

        SDKManager.getInstance().getCardRequest().cardInteract(null, paramsArrayList, requestCallback);
    }

    /**
     * Reports a card action type that is not handled locally. Its success branch returns without
     * acting, and a failure only shows a toast.
     */
    public void cardUnknownActionType(String appId, String actionType) {

        ParamsArrayList paramsArrayList = new ParamsArrayList();

        if(!TextUtils.isEmpty(appId)) {
            paramsArrayList.addString("appId", appId);
        }

        if (!TextUtils.isEmpty(actionType)) {
            paramsArrayList.addString("actionType", actionType);
        }

        SDKManager.getInstance().getCardRequest().unknownActionType(null, paramsArrayList, requestCallback);
    }

    @Override
    public void checkKeyWord(IMessage msg) {
        chatType.checkKeyWord(msg);
    }

    @Override
    public void clearUnread(IConversation conversation) {
        MyEventBus.getInstance().clearUnread(conversation);
    }

    /**
     * 判断是否离线，如果离线了，重置连接状态
     */
    void resetLineIfOffline() {
        if (LineManager.getInstance().isOffline()) {
            LineManager.getInstance().resetStatus();
        }
    }

    /**
     * Keeps the handler for reconnect, cancelHandler and the delayed sync, then gives every widget
     * to the chat type for setup.
     */
    void initView(Activity activity, ChatHandler chatHandler, ChatListView chatListView, TextView chatNoticeTV,
                  TextView friendVerifyMessageTV, ImageView chatNoticeClose,
                  ImageButton recordBtn, ImageButton iVKeyboardORVoice,
                  InputMenu inputMenu, BottomDrawerView bottomDrawerView, TextView groupNoticeTV) {
        this.chatHandler = chatHandler;
        chatType.initView(activity, chatHandler, chatListView, chatNoticeTV,
                friendVerifyMessageTV, chatNoticeClose, recordBtn,
                iVKeyboardORVoice, inputMenu, bottomDrawerView, groupNoticeTV);
    }

    void sendReadReceipt() {
        // No receipt is sent while the screen is not lit, and lastReadTime is left unchanged in
        // that case.
        if (!view.isScreenLight()) return;
        lastReadTime = System.currentTimeMillis();
        IMClient.conversationAdapter.sendReadReceiptMessage(conversation, lastReadTime);
    }


    @Override
    public void getConversationInfo() {
        chatType.getConversationInfo();
    }

    @Override
    public void getGroupNotice(String groupId) {
        Log4Utils.d("getGroupNotice", "groupId-->" + groupId + "    conversationId-->" + conversation.getTargetId());
        // Only a group chat whose target id equals the given group id checks whether its notice
        // has been read; notices for other groups are ignored.
        if (chatType instanceof GroupType&&conversation.getTargetId().equals(groupId)) {
            ((GroupType) chatType).getNoticeIsRead();
        }
    }

    @Override
    public void getUrgentConf() {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("bustype", "urgent");
        // The success branch matches the "urgent" label and caches the returned flag.
        SDKManager.getInstance().getUserRequest().getSingleConf("urgent", "urgent", TAG, paramsArrayList, requestCallback);
    }

    /**
     * One callback shared by all card requests and by the urgent-config request. Failures for card
     * interact, jump, open-page and unknown-action only toast a non-empty errorInfo while a view
     * is attached, and a batch-status failure is ignored.
     */
    public IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String labelId, String errorCode, String errorInfo, HashMap other) {
            if("id_card_batch_status".equals(labelId)) {

            } else if ("id_card_interact".equals(labelId)) {
                if (view != null) {
                    if (!TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(BaseApplication.getAppContext(), errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("id_auth_jump_conversation".equals(labelId)) {
                if (view != null) {
                    if (!TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(BaseApplication.getAppContext(), errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("id_auth_open_page".equals(labelId)) {
                if (view != null) {
                    if (!TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(BaseApplication.getAppContext(), errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ("id_unknown_action_type".equals(labelId)) {
                if (view != null) {

                    if (!TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(BaseApplication.getAppContext(), errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onUIThreadSuccess(String labelId, Object o, HashMap other) {
            // Batch status is matched with contains, while the other labels use equals.
            if (!TextUtils.isEmpty(labelId) && labelId.contains("id_card_batch_status")) {

                try {
                    if (o instanceof JsonObject) {
                        // The response is read under every appId ever requested, not only the one
                        // that triggered it, and each non-empty array is parsed into beans and
                        // pushed to the view. Any parse error is caught and printed.
                        for (int i = 0; i < appIds.size(); i++) {
                            String appId = appIds.get(i);
                            JsonArray jsonObject = ((JsonObject) o).getAsJsonArray(appId);
                            if (jsonObject != null && jsonObject.size() > 0) {
                                List<CardStatusReceiveBean> receiveBeanList = new ArrayList<CardStatusReceiveBean>();
                                for (int j = 0; j < jsonObject.size(); j++) {
                                    CardStatusReceiveBean cardStatusReceiveBean = GSonHelper.getGSon().fromJson(jsonObject.get(j), CardStatusReceiveBean.class);
                                    receiveBeanList.add(cardStatusReceiveBean);
                                }
                                if (view != null) {
                                    view.refreshBatchCardStatus(receiveBeanList);
                                }

                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("id_card_interact".equals(labelId)) {
                if (o instanceof CardStatusReceiveBean) {
                    if (view != null) {
                        view.refreshOneCardStatus((CardStatusReceiveBean)o);
                    }
                }
            } else if ("id_auth_jump_conversation".equals(labelId)) {
                try {
                    if (o instanceof JsonObject) {
                        // The Gson tree is serialized and re-parsed as org.json so optInt and
                        // optString can fill defaults: 0 for a missing number and an empty string
                        // for a missing text.
                        JSONObject jsonObject = new JSONObject(GSonHelper.getGSon().toJson(o));
                        int userType = jsonObject.optInt("userType");
                        String userId = jsonObject.optString("userId");
                        int userSource = jsonObject.optInt("userSource");
                        String userName = jsonObject.optString("userName");
                        IMUser user = new IMUser();
                        user.username = userName;
                        user.source = userSource;
                        user.id = userId;
                        if (view != null) {
                            view.cardJumpToConversation(userSource, user);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("id_auth_open_page".equals(labelId)) {

                if (view != null) {
                    // Opens the URL stored by the most recent authCardOpenPage call, so if a
                    // second call arrives before this response, the later URL is used.
                    view.openMisPage(pageUrl);
                }
            } else if ("id_unknown_action_type".equals(labelId)) {
                return;
            } else if ("urgent".equals(labelId)) {
                if (o instanceof Boolean) {
                    // Cached under IS_SHOW_URGENT_ENTER. Non-Boolean results are ignored, which
                    // leaves the earlier value in place.
                    SpHelper.getInstance().put("IS_SHOW_URGENT_ENTER", Boolean.valueOf(((Boolean) o).booleanValue()), true);
                }
            }
        }
    };

    @Override
    public void onFirstLoadFinish(int oldestId, @Nullable IMessage oldestMessage) {
        chatType.onFirstLoadFinish(oldestId, oldestMessage);
    }

    @Override
    public void reconnect() {
        // Depends on initView having set chatHandler; before that, the field is null.
        chatHandler.reset();
    }

    @Override
    public void reset() {
        chatType.reset();
    }

    /**
     * A value of 0 schedules a delayed sync through the handler. Any other value triggers
     * sendReadReceipt, which replaces the stored time with the current clock when the screen is
     * lit.
     */
    @Override
    public void sendReadReceiptMessage(long newLastReadTime) {
        this.lastReadTime = newLastReadTime;
        if (newLastReadTime == 0) {
            chatHandler.sendSyncMessageDelayed();
        } else {
            sendReadReceipt();
        }
    }

    @Override
    public void setEnable(boolean enable) {
        chatType.setEnable(enable);
    }

    /**
     * Besides setting the last message, it gives both send time and sort time the current clock
     * value, so the conversation sorts as just updated.
     */
    @Override
    public void setLastMessage(IMessage message) {
        if (conversation != null) {
            conversation.setLastMessage(message);
            long sendTime = System.currentTimeMillis();
            conversation.setSendTime(sendTime);
            conversation.setSortTime(sendTime);
        }
    }

    @Override
    public void syncConversation(long time) {
        IMClient.conversationAdapter.syncConversationReadStatus(conversation, time);
    }

    /**
     * Applies a rename or a new portrait to the cached group user and refreshes the title. It does
     * nothing when the conversation has no user or group.
     */
    @Override
    public void updateGroup(UpdateGroupBean updateGroupBean) {
        IMUser chatTarget = conversation.getFromUser();
        if (chatTarget == null || chatTarget.group == null) {
            return;
        }

        //设置newName
        if (!TextUtils.isEmpty(updateGroupBean.newName)) {
            chatTarget.group.groupName = updateGroupBean.newName;
        }

        //设置group头像
        if (!TextUtils.isEmpty(updateGroupBean.newPortrait)) {
            chatTarget.portraituri = updateGroupBean.newPortrait;
        }
        // Set on every call, even when both newName and newPortrait are empty.
        chatTarget.group.customName = true;

        chatType.setTitle(chatTarget);

    }

    /**
     * 群信息存在时刷新标题
     */
    @Override
    public void updateGroupInfo() {

        IMUser chatTarget = conversation.getFromUser();

        if (chatTarget != null && chatTarget.group != null) {
            chatType.setTitle(chatTarget);
        }
    }

    @Override
    public void updateGroup(UpdateGroupModel model) {
        // chatType is final and comes from the constructor, so this guard only matters if a null
        // type was passed in.
        if (chatType != null) {
            chatType.updateConfig(model);
        }
    }


    /**
     * Checks membership only for group conversations. A String result other than "1" shows the
     * left-group toast and disables the view, while non-String results and failures are ignored.
     */
    public void userInGroup() {
        if (conversation != null && conversation.isGroup()) {
            IMClient.groupAdapter.isUserInGroup(conversation.getTargetId(), UserHelper.getInstance().getCurrentUserId(), new IRequestTaskCallBack() {
                @Override
                public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                    if (o instanceof String) {
                        if (!"1".equals((String) o)) {
                            Toast.makeText(BaseApplication.getAppContext(), "您已退出群聊！", Toast.LENGTH_SHORT).show();
                            view.groupDisable();
                        }

                    }
                }

                @Override
                public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {

                }
            });
        }
    }
}
