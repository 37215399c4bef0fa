/*
 * Maps a payment-type code to a short numeric code and a label, and reports them as a tracking
 * event through the PaySDKManager singleton. PaySDKManager passes the event on to whatever
 * listener is registered. The class also supplies a fallback page name and the millisecond
 * timestamp that events carry.
 */
package com.telnetor.sdk.base.buriedpoint;

import android.text.TextUtils;

import java.util.HashMap;

public class BuriedPointHelper {

    private static String pageName = "58Pay_Page_Other";

    public static String getPageName() {
        // Returns the default page name when pageName is null or empty.
        return TextUtils.isEmpty(pageName) ? "58Pay_Page_Other" : pageName;
    }

    public static void trackPayType(String payType, String nameCode) {
        String payCode;// 支付方式代号（微信 1；支付宝 2；帐户 3；）
        String msg;
        HashMap<String, String> hashMap = new HashMap<>();
        // TextUtils.equals accepts null. A payType other than 119, 117 or 1000, including null,
        // matches no branch, and the event is still sent with an empty map.
        if (TextUtils.equals(payType, "119")) {
            payCode = "2";
            msg = "aliPay";
            hashMap.put("code", payCode);
            hashMap.put("msg", msg);
        } else if (TextUtils.equals(payType, "117")) {
            payCode = "1";
            msg = "weChat";
            hashMap.put("code", payCode);
            hashMap.put("msg", msg);
        } else if (TextUtils.equals(payType, "1000")) {
            payCode = "3";
            msg = "cash";
            hashMap.put("code", payCode);
            hashMap.put("msg", msg);
        }
        PaySDKManager.getInstance().dispatchAction("58Pay_View_Pay_Type", nameCode, hashMap,
                getCurrentTime());
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
