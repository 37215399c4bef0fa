/*
 * Routes a tapped link and reports whether it was handled. Links to the meeting host checked in
 * dispatch have their digits pulled out as a meeting ID, which goes to the meeting-join service.
 * Any other string starting with "http" opens in the in-app WebActivity through openWebUrl.
 * Everything else returns false so the caller can handle it. The join result arrives later through
 * a callback and is only logged.
 */
package com.dortefen.mobile.imkit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.meeting.IMeetingJoinService;

import org.jetbrains.annotations.NotNull;

/**
 * 对WebUrl进行分发处理
 */
public class DispatchWebUrlUtil {
    /**
     * Set once in the static block and read through getTag by the anonymous callbacks in dispatch.
     */
    private static final String TAG;

    static {
        TAG = "DispatchWebUrlUtil";
    }

    static String getTag() {
        return TAG;
    }

    // 打开WebView页面处理逻辑
    private static boolean openWebUrl(@NotNull Context context, String webUrl) {
        // Empty input, or text not starting with "http", returns false and starts no activity.
        if (!TextUtils.isEmpty(webUrl) && webUrl.startsWith("http")) {
            Log4Utils.d(TAG, "跳转的页面地址是：" + webUrl);
            DefaultConfig.Builder config = new DefaultConfig.Builder()
                    .setUrl(webUrl);
            context.startActivity(WebActivity.newIntent(context, new SimpleConfig(config)));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 链接点击分发事件
     *
     * @param context 上下文
     * @param webUrl  页面地址
     * @return 是否已处理
     */
    public static boolean dispatch(@NotNull Context context, String webUrl) {
        if (!TextUtils.isEmpty(webUrl) && webUrl.startsWith("http")) {
            // Only URLs containing this host take the meeting path; all other http links fall
            // through to the web page.
            if (webUrl.contains("www.mcmeet.com")) {
                String meetingUrl;
                if (webUrl.contains("?")) {
                    // The query is cut off first so digits in parameters are not merged into the
                    // meeting ID.
                    meetingUrl = webUrl.substring(0, webUrl.indexOf("?"));
                } else {
                    meetingUrl = webUrl;
                }
                String mcMeetingId = meetingUrl.replaceAll("\\D", "");
                if (TextUtils.isEmpty(mcMeetingId)) {
                    // Url 既不成功也不失败，交给WebView处理
                    return openWebUrl(context, webUrl);
                }
                // The route result is cast to IMeetingJoinService; the join call below relies on
                // this cast succeeding.
                IMeetingJoinService iMeetingJoinService = (IMeetingJoinService) Router.build("mis://meeting/join").navigation(context);
                iMeetingJoinService.joinMeetingByMcMeetingId(mcMeetingId, new IRouterResult<Boolean>() {
                    @Override
                    public void onResultError(String errorMsg) {
                        MisLog.d(getTag(), "加入视频会议失败 视频会议Url: " + meetingUrl + " 盟畅会议ID: " + mcMeetingId);
                    }

                    @Override
                    public void onResultOk(Boolean jsonObject) {
                        // A false result is only logged; a true result needs no further action.
                        if (!jsonObject) {
                            MisLog.d(getTag(), "加入视频会议失败 视频会议Url: " + meetingUrl + " 盟畅会议ID: " + mcMeetingId);
                        }
                    }
                });
            } else {
                // Url 既不成功也不失败，交给WebView处理
                return openWebUrl(context, webUrl);
            }
            // Returned right after the join request is sent, so callers see "handled" before the
            // asynchronous result is known.
            return true;
        } else {
            return false;
        }
    }
}
