package com.dortefen.mobile.firmim.logic.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.RemindPush;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.WebViewCenter;
import com.dortefen.mobile.firmim.common.CongratulationDialogManager;
import com.dortefen.mobile.imkit.chat.ChatUtil;
import com.dortefen.mobile.imkit.plugin.JumpManager;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.router_base.login.ILogoutService;

import java.util.HashMap;

class MisDistribution {
    private static final String tag = "MisDistribution";
    /**
     * Data URIs are routed only if they begin with this prefix, and the router path is whatever
     * follows it.
     */
    private static final String routerScheme = "mis://links.example?router=";
    private Activity activity;
    private MainContract.View view;

    MisDistribution(Activity activity, MainContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    private void openWebPage(String h5Url) {
        WebViewCenter.getInstance().startWebActivity(activity, h5Url);
    }

    private void handleRouterUrl(Intent intent) {
        // The extra_notice_route_url extra takes priority. The data URI is used only when that
        // extra is missing.
        String routerUrl = intent.getStringExtra("extra_notice_route_url");
        Uri uri = intent.getData();
        if (routerUrl == null && uri == null) {
            return;
        }
        try {
            if (routerUrl == null) {
                String data = uri.toString();
                if (!data.startsWith(routerScheme)) {
                    return;
                }
                // The prefix is stripped, so a data URI of the prefix followed by "/x/y" yields
                // the router path "/x/y".
                routerUrl = data.substring(routerScheme.length());
            }
            Log4Utils.d("routerUrl", routerUrl);
            final String url = routerUrl;
            // The protocol root router gets the first attempt. If it reports failure, the same URL
            // is retried through the other Router, which needs the final copy for the anonymous
            // class.
            com.dortefen.mobile.middle.mis.protocol.router.Router.getRootRouter().build(routerUrl).go(activity, new IRequestCallBack() {
                @Override
                public void onSuccess(String requestTag, Object data, HashMap extra) {

                }

                @Override
                public void onFail(String requestTag, String code, String errMsg, HashMap extra) {
                    Router.build(url).go(activity);
                }
            });

        } catch (Exception e) {
            // Exceptions from building or starting either route are only printed, and the
            // remaining handlers still run.
            e.printStackTrace();
        }
    }

    private void handleBirthdayNotice(String showBirthdayDialog) {
        // Any non-empty value counts as a request. The code switches to tab index 4 before showing
        // the dialog over it.
        if (!TextUtils.isEmpty(showBirthdayDialog)) {
            view.selectView(4);
            CongratulationDialogManager.getInstance().showBirthdayDialog(activity);
        }
    }

    private void handleRemindPush(RemindPush remindPush) {
        if (remindPush == null || TextUtils.isEmpty(remindPush.eventURL)) {
            return;
        }
        // The application context is used here, not the activity.
        Router.build(remindPush.eventURL).go(BaseApplication.getAppContext());
    }

    private void openChatFromMessage(IMessage toChatWithMessage, String targetId, int targetSrc) {
        if (toChatWithMessage != null) {
            MisLog.d(tag, "toChat with message");

            if (toChatWithMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE && toChatWithMessage.getTargetId().equals("MIS_Calendar")) {
                openDynamicCardChat(toChatWithMessage);
            } else if (toChatWithMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE && toChatWithMessage.getTargetId().equals("MIS_SERVICE_todo")) {
                openDynamicCardChat(toChatWithMessage);
            } else if (toChatWithMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE && OfficialAccountHelper.isServiceAccount(toChatWithMessage.getTargetId())) {
                ChatUtil.createSingleConversationAndGo(activity, toChatWithMessage.getTargetId(), toChatWithMessage.getUser().username);
            } else {
                IMUser user = IMUserHelper.getInstance().getIMUser(toChatWithMessage.getTargetId());
                // With no cached user the method returns before switching tabs, so no navigation
                // happens.
                if (user == null) {
                    MisLog.d(tag, "toChat with message , imUser is null");
                    return;
                }
                selectChatTab();
                // 1: single chat, 3: group chat
                if (toChatWithMessage.getConversationType() == IConversationType.PRIVATE) {
                    ChatUtil.createSingleConversationAndGo(activity, toChatWithMessage.getTargetId(), user.username);
                } else if (toChatWithMessage.getConversationType() == IConversationType.GROUP) {
                    ChatUtil.getGroupConversationAndGo(activity, toChatWithMessage);
                }
            }

        } else if (!TextUtils.isEmpty(targetId)) {
            MisLog.d(tag, "toChat with targetId, targetId=" + targetId);

            ChatUtil.gotoChatPage(activity, targetId, targetSrc);

        }
    }

    private void selectChatTab() {
        view.selectView(1);
    }

    private void openDynamicCardChat(IMessage toChatWithMessage) {
        // Only a dynamic card body carries a card URL. Any other body opens the single chat
        // without one.
        if (toChatWithMessage.getMessageBody() instanceof IMessageDynamicCardBody) {
            String url = ((IMessageDynamicCardBody) toChatWithMessage.getMessageBody()).getCard().getUrl();
            ChatUtil.createSingleConversationAndGo(activity, toChatWithMessage.getTargetId(), toChatWithMessage.getUser().username, url);

        } else {
            ChatUtil.createSingleConversationAndGo(activity, toChatWithMessage.getTargetId(), toChatWithMessage.getUser().username);

        }
    }

    private void openMagicHomeDetail(Intent intent) {
        String topicId = null;
        String type = null;
        Uri uri = intent.getData();
        if (uri != null) {
            topicId = uri.getQueryParameter("topicId");
            type = uri.getQueryParameter("type");
        }
        // Both query parameters are required. For example, ?topicId=12&type=2 opens topic 12 with
        // type 2.
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(type)) {
            JumpManager.getInstance().getMagicHomeApi().startMagicHomeDetail(activity, topicId, Integer.valueOf(type));
        }
    }

    private void handleTopicNotice(String targetId, String h5Url, IMessageTopicNoticeBody topicNoticeBody) {
        if (!TextUtils.isEmpty(targetId)) {
            // The chat tab is selected whenever targetId is non-empty, even if neither branch
            // below matches.
            selectChatTab();
            if (OfficialAccountHelper.isMagicHomeNotice(targetId) && topicNoticeBody != null) {
                JumpManager.getInstance().getMagicHomeApi()
                        .startMagicHomeReplyList(activity, topicNoticeBody.replyCommentId, topicNoticeBody.realName,
                                topicNoticeBody.taiTitle, topicNoticeBody.taiCover, topicNoticeBody.rootCommentId, topicNoticeBody.taiId);
            } else if (OfficialAccountHelper.isSpecialOfficeNotice(targetId)) {
                // For special office notices a notice URL is preferred. Without one, a single chat
                // titled with R.string.notice opens instead.
                if (!TextUtils.isEmpty(h5Url)) {
                    WebViewCenter.getInstance().startWebActivity(activity, h5Url);
                } else {
                    ChatUtil.createSingleConversationAndGo(activity, targetId, activity.getString(R.string.notice));
                }
            }
        }
    }

    void handleLaunchIntent(Intent intent) {
        // When no user is logged in, the logout service is looked up by router path and every
        // other extra is ignored.
        if (!UserManager.getInstance().isUserLogin()) {
            //非法进入
            ILogoutService service = (ILogoutService) Router.build("/mis/logoutService").navigation(activity);
            service.logout(activity);
            return;
        }

        String h5Url = intent.getStringExtra("extra_splash_h5_url");
        String targetId = intent.getStringExtra("extra_target_id");
        int targetSrc = intent.getIntExtra("extra_target_source", 0);
        String noticeH5Url = intent.getStringExtra("extra_notice_url");

        String showBirthdayDialog = intent.getStringExtra("extra_main_birthday_dialog");
        IMessageTopicNoticeBody topicNoticeBody = intent.getParcelableExtra("extra_magic_home");
        IMessage toChatWithMessage = intent.getParcelableExtra("extra_to_chat_with_message");
        RemindPush remindPush = intent.getParcelableExtra(AppConstants.KEY_SCHEDULE_REMIND);

        // -1 means no page index was supplied.
        int showPageIndex = intent.getIntExtra("extra_show_page_index", -1);
        //优先解决tab显示问题
        String tabName = intent.getStringExtra("tabName");
        String todoTabIndex = intent.getStringExtra("todoTabIndex");
        if (!TextUtils.isEmpty(todoTabIndex)) {
            view.setTodoTabIndex(todoTabIndex);
        }
        if (!TextUtils.isEmpty(tabName)) {
            view.selectView(tabName);
        }

        // This runs after the tabName selection, so the numeric index wins when both are present.
        if (showPageIndex != -1) {
            view.selectView(showPageIndex);
        }

        // The handlers run in this order, so later ones can switch tabs or start activities on top
        // of earlier ones.
        handleTopicNotice(targetId, noticeH5Url, topicNoticeBody);
        openChatFromMessage(toChatWithMessage, targetId, targetSrc);

        handleRemindPush(remindPush);
        handleBirthdayNotice(showBirthdayDialog);
        handleRouterUrl(intent);
        openMagicHomeDetail(intent);
        openWebPage(h5Url);
    }
}
