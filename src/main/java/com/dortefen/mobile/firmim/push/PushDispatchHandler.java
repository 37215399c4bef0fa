/*
 * Turns the raw push JSON in an Intent's "pushContent" extra into a PushModel and routes it to one
 * of three paths. IM pushes either open a chat conversation or send the push's eventURL through
 * the router, and H5 pushes open a web page. Every other push starts the main activity, adding
 * route and birthday extras when they are present. handler() checks isIMPush before isH5Push, so a
 * push that matches both is handled as IM. Every path that reports handled uses the enclosing
 * DispatchActivity and the coldStart flag, and ends by calling delayedFinishSelf on that activity.
 * A false result means the intent was not consumed.
 */
package com.dortefen.mobile.firmim.push;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.WebViewCenter;
import com.dortefen.mobile.imkit.chat.ChatMsgPreloadMgr;
import com.dortefen.mobile.imkit.chat.ChatUtil;
import com.dortefen.mobile.imkit.chat.push.PushToChatUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 推送处理
 */
final class PushDispatchHandler extends AbsDispatchHandler {
    private static final String TAG = "PushDispatchHandler";

    public PushDispatchHandler(DispatchActivity activity, boolean isColdStart) {
        super(activity, isColdStart);
    }

    @Override
    public boolean handler(@NonNull Intent intent) {

        // Any exception from parsing or from a sub-handler is logged, and the method then returns
        // false instead of propagating it.
        try {
            // This is the same extra name that WubaMessageCenter.onNotificationClicked fills with
            // the unparsed push payload.
            String pushContent = intent.getStringExtra("pushContent");
            MisLog.d(TAG, "processOfflinePush , pushContent = " + pushContent);

            if (TextUtils.isEmpty(pushContent)) {
                return false;
            }

            // fastjson maps the payload's appId, data, module and route keys onto PushModel's
            // public fields. A payload without appId is rejected here, even if its module marks it
            // as an IM push.
            PushModel pushData = JSON.parseObject(pushContent, PushModel.class);
            if (pushData == null || TextUtils.isEmpty(pushData.appId)) {
                return false;
            }

            MisLog.d(TAG, "processOfflinePush , pushData = " + pushData.toString());

            boolean isHandle;
            // The order decides ties: a payload whose module is "meishi/im" goes to IMPushHandler
            // even when its appId is "h5" or "youfu".
            if (pushData.isIMPush()) {
                isHandle = new IMPushHandler().handle(pushData);
            } else if (pushData.isH5Push()) {
                isHandle = new H5PushHandler().handle(pushData);
            } else {
                // The fallback ignores its data argument and passes the captured pushData, which
                // is the same object, to goToMainPage. That call always reports the push as
                // handled.
                isHandle = new IPushHandler() {
                    @Override
                    public boolean handle(@NonNull PushModel data) {
                        return goToMainPage(pushData);
                    }
                }.handle(pushData);
            }

            MisLog.d(TAG, "processOfflinePush , handle = " + isHandle);

            return isHandle;
        } catch (Exception e) {
            MisLog.d(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * 跳到首页
     */
    private boolean goToMainPage(PushModel data) {
        // Both extras are optional, so a push with neither a route nor appId "birthday" still
        // opens the main activity and returns true.
        Intent mainIntent = new Intent();
        if (!TextUtils.isEmpty(data.route)) {
            //云端通知时路由跳转
            mainIntent.putExtra("extra_notice_route_url", data.route);
        }

        //生日祝福
        if (data.isBirthday()) {
            mainIntent.putExtra("extra_main_birthday_dialog", "birthday");
        }

        activity.startMainActivity(mainIntent, true);
        activity.delayedFinishSelf();
        return true;
    }

    /**
     * 推送处理
     */
    private interface IPushHandler {
        /**
         * 接收推送
         */
        boolean handle(@NonNull PushModel data);
    }

    /**
     * IM推送
     */
    private class IMPushHandler implements IPushHandler {

        /**
         * 跳转到聊天界面，如果是冷启动情况下，会延时重新获取一次会话
         */
        private void goToChatPage(String targetId, int targetSource, String eventURL, boolean isRetry) {
            MisLog.d(TAG, "goToChatPage , targetId = " + targetId + " , targetSource = " + targetSource + " , isRetry = " + isRetry);

            // The conversation arrives in a callback, so everything below runs later. On a cold
            // start a null result is retried once after 500 ms through retryGoToChatPage. That
            // retry comes back here with isRetry false, so a second null falls through to the
            // normal path.
            ChatUtil.getConversation(targetId, targetSource, conversation -> {
                if (coldStart && conversation == null && isRetry) {
                    MisLog.d(TAG, "goToChatPage , conversation is null , retry getConversation , delayTime = 500");

                    activity.postDelayed(() -> {
                        retryGoToChatPage(targetId, targetSource, eventURL);
                    }, 500L);

                    return;
                }

                MisLog.d(TAG, "goToChatPage ，conversation is null = " + (conversation == null));

                // On a cold start, page index 1 is selected and opening the conversation is queued
                // as a runnable on PushToChatUtil instead of being started directly. If the
                // conversation is still null, only the page switch happens.
                if (coldStart) {
                    activity.navigateToPageIndex(1, true);

                    if (conversation != null) {
                        //先进入首页，再进入会话界面
                        PushToChatUtil.Companion.getInstance().addRunnable(() -> {
                            MisLog.d(TAG, "ChatUtil.goToConPage");
                            ChatUtil.goToConPage(BaseApplication.getAppContext(), eventURL, conversation);
                        });
                    }
                } else {
                    // On a warm start the conversation page opens immediately, after MyEventBus
                    // asks the home conversation list to refresh. Only when no conversation was
                    // found does the code fall back to selecting page index 1.
                    if (conversation != null) {
                        MyEventBus.getInstance().homeSetConversationList();
                        ChatUtil.goToConPage(BaseApplication.getAppContext(), eventURL, conversation);
                    } else {
                        activity.navigateToPageIndex(1, true);
                    }
                }

                // Every callback reaches this line except the one that schedules the retry, so
                // each lookup chain finishes the dispatch activity exactly once.
                activity.delayedFinishSelf();
            });
        }

        /**
         * 处理建立会话
         */
        private void handleTargetPush(JSONObject data) {
            try {
                String eventURL = data.getString("eventURL");
                int toSource = data.getIntValue("toSource");

                String targetId = "";
                // toSource decides which key holds the chat target: senderId for 10031597 and toId
                // for 60031597. Any other value leaves targetId empty, and the method returns
                // without opening a chat.
                if (10031597 == toSource) {
                    targetId = data.getString("senderId");
                } else if (60031597 == toSource) {
                    targetId = data.getString("toId");
                }

                MisLog.d(TAG, "IMPushHandler , targetId = " + targetId + " , targetSource = " + toSource);

                if (TextUtils.isEmpty(targetId) || toSource == 0) {
                    return;
                }

                // eventURL is forwarded so that goToConPage receives it together with the
                // conversation. isRetry true allows one delayed retry on a cold start.
                goToChatPage(targetId, toSource, eventURL, true);
            } catch (Exception e) {
                MisLog.d(TAG, e.getMessage());
            }
        }

        /**
         * 延时后重新获取会话，不再重试
         */
        private void retryGoToChatPage(String targetId, int targetSource, String eventURL) {
            goToChatPage(targetId, targetSource, eventURL, false);
        }

        /**
         * 预加载会话消息
         *
         * @param id     目标ID
         * @param source 会话类型
         */
        private void preloadChatMsg(String id, int source) {
            // This IConversation is built locally with only the target id and source, and is
            // handed to ChatMsgPreloadMgr. It is not the object later passed to goToConPage.
            IConversation conversation = new IConversation();
            conversation.setTargetId(id);
            conversation.setTargetSource(source);
            ChatMsgPreloadMgr.get().preloadMsg(conversation);
        }

        private void processRouter(JSONObject data) {
            String routerUrl = data.getString("eventURL");
            MisLog.d(TAG, "IMPushHandler ,processRouter , routerUrl = " + routerUrl);
            if (TextUtils.isEmpty(routerUrl)) {
                return;
            }
            try {
                // The protocol router is tried first. Only when it reports failure through onFail
                // is the same URL handed to the route-level Router. On success nothing more is
                // done.
                com.dortefen.mobile.middle.mis.protocol.router.Router.getRootRouter().build(routerUrl).go(activity, new IRequestCallBack() {
                    @Override
                    public void onSuccess(String code, Object msg, HashMap params) {

                    }

                    @Override
                    public void onFail(String code, String msg, String serial, HashMap params) {
                        Router.build(routerUrl).go(activity);
                    }
                });
            } catch (Exception e) {
                MisLog.d(TAG, e.getMessage());
            }
        }

        @Override
        public boolean handle(@NonNull PushModel data) {
            // A null data object, or one with neither eventURL nor both toId and toSource, returns
            // false without touching the activity.
            JSONObject messageContent = data.data;
            boolean isHandle = false;
            if (messageContent != null) {
                // eventURL takes priority over the chat keys, and page index 1 is selected first.
                // A chat opens through handleTargetPush only when senderId is "MIS_Calendar" or
                // "MIS_SERVICE_todo" and toId and toSource are also present; every other case
                // sends eventURL to the router. The activity is finished and true is returned even
                // if the router or the chat lookup does nothing.
                if (messageContent.containsKey("eventURL")) {
                    activity.navigateToPageIndex(1, true);
                    if (messageContent.containsKey("senderId") && messageContent.containsKey("toId") && messageContent.containsKey("toSource")) {
                        String senderId = messageContent.getString("senderId");
                        if ("MIS_Calendar".equals(senderId) || "MIS_SERVICE_todo".equals(senderId)) {
                            handleTargetPush(messageContent);
                        } else {
                            processRouter(messageContent);
                        }
                    } else {
                        processRouter(messageContent);
                    }
                    activity.delayedFinishSelf();
                    isHandle = true;
                } else if (messageContent.containsKey("toId") && messageContent.containsKey("toSource")) {

                    try {
                        // This uses the same target rule as handleTargetPush, but the message
                        // preload starts first and no eventURL is passed on. Example: toSource
                        // 60031597 with toId "abc" preloads and opens the chat for "abc", while
                        // toSource 0 or an unmatched value leaves targetId empty and returns
                        // false.
                        int toSource = messageContent.getIntValue("toSource");
                        String targetId = "";
                        if (10031597 == toSource) {
                            targetId = messageContent.getString("senderId");
                        } else if (60031597 == toSource) {
                            targetId = messageContent.getString("toId");
                        }

                        MisLog.d(TAG, "IMPushHandler , targetId = " + targetId + " , targetSource = " + toSource);

                        if (TextUtils.isEmpty(targetId) || toSource == 0) {
                            return false;
                        }

                        preloadChatMsg(targetId, toSource);

                        goToChatPage(targetId, toSource, "", true);

                        isHandle = true;
                    } catch (Exception e) {
                        MisLog.d(TAG, e.getMessage());
                    }
                } else {
                    MisLog.d(TAG, "IMPushHandler ,messageContent is null");
                }
            }
            return isHandle;
        }
    }

    /**
     * H5推送
     */
    private class H5PushHandler implements IPushHandler {
        /**
         * Builds the H5 address from opt_url by appending fixed shop_id and from values plus the
         * user's realName, loginName and sex. Those three are read from SpHelper and URL-encoded
         * as UTF-8. When opt_url is empty the method returns null, and handle() then reports the
         * push as unhandled.
         */
        private String buildH5Url(JSONObject data) {
            String realname = null;
            String loginName = null;
            String gender = null;
            try {
                realname = URLEncoder.encode(SpHelper.getInstance().getString("realName"), "utf-8");
                loginName = URLEncoder.encode(SpHelper.getInstance().getString("loginName"), "utf-8");
                gender = URLEncoder.encode(SpHelper.getInstance().getString("sex"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String oppUrl = data.getString("opt_url");
            if (TextUtils.isEmpty(oppUrl)) {
                return null;
            }

            // 拼接参数
            String params =
                    "shop_id=100188" +
                            "&from=58" +
                            "&mis_name=" + realname +
                            "&mis_tag=" + loginName +
                            "&mis_gender=" + gender;

            // 如果已经存在“?”并且第一个参数对应的url不以“?”结尾，则拼接“&”连接符
            if (oppUrl.contains("?")) {
                // Examples: "a.html" becomes "a.html?shop_id=...", "a.html?" gets the parameters
                // appended directly, and "a.html?x=1" becomes "a.html?x=1&shop_id=...".
                if (!oppUrl.endsWith("?")) {
                    oppUrl += "&";
                }
            } else {
                oppUrl += "?";
            }

            oppUrl += params;

            return oppUrl;
        }

        @Override
        public boolean handle(@NonNull PushModel msgData) {
            JSONObject data = msgData.data;
            if (data != null) {
                // The url key is the default. For appId "youfu" it is replaced by the address
                // built from opt_url, even when url is set.
                String h5Url = data.getString("url");

                if ("youfu".equals(msgData.appId)) {
                    h5Url = buildH5Url(data);
                }

                MisLog.d(TAG, "H5PushHandler , appId = " + msgData.appId + " , url = " + h5Url);

                if (!TextUtils.isEmpty(h5Url)) {
                    // Page index 0 is selected before the web page starts. appId "oa" opens the OA
                    // web activity, and any other appId opens the general one.
                    activity.navigateToPageIndex(0, false);
                    if ("oa".equals(msgData.appId)) {
                        WebViewCenter.getInstance().startOAWebActivity(activity, h5Url);
                    } else {
                        WebViewCenter.getInstance().startWebActivity(activity, h5Url);
                    }
                    activity.delayedFinishSelf();
                    return true;
                }
            }

            return false;
        }
    }
}
