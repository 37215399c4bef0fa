// Stand-in for ShareSDK's WeChat callback activity (not served). WeChat is not installed here, so
// nothing calls the two hooks but the app's own subclass (WXEntryActivity) and its tests.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    /** WeChat asks the app for a message to show. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message that the app sent earlier. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
