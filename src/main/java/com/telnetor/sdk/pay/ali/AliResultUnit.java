/*
 * Translates a raw payment result string into a numeric status code and a message, using the
 * constants below for the five statuses it recognizes.
 */
package com.telnetor.sdk.pay.ali;

import android.text.TextUtils;

import java.util.HashMap;

public class AliResultUnit {
    /**
     * Each code is matched in the text as "resultStatus={code}", for example "resultStatus={6001}"
     * for a user cancel.
     */
    public static final int CODE_SUCCESS = 9000;
    public static final int CODE_SYSTEM_ERROR = 4000;
    public static final int CODE_PARAM_ERROR = 4001;
    public static final int CODE_USER_CANCEL = 6001;
    public static final int CODE_NETWORK_ERROR = 6002;

    /**
     * Messages paired one-to-one with the codes above. dealResult returns them under "msg".
     */
    public static final String MSG_SUCCESS = "支付成功";
    public static final String MSG_SYSTEM_ERROR = "系统异常";
    public static final String MSG_PARAM_ERROR = "订单参数错误";
    public static final String MSG_USER_CANCEL = "您已取消了本次订单的支付";
    public static final String MSG_NETWORK_ERROR = "网络连接异常";

    /**
     * Maps a raw result string to "code" and "msg" by its resultStatus field, e.g.
     * "resultStatus={9000}". Null or empty input returns null. A status that is none of the known
     * codes returns an empty map.
     */
    public static HashMap<String, String> dealResult(String resultString) {
        if (TextUtils.isEmpty(resultString)) return null;
        // The checks run in the order below using contains, so the status may sit anywhere in the
        // string. For example, "memo={};resultStatus={9000}" yields code "9000" and the success
        // message.
        HashMap<String, String> resultMap = new HashMap<>();
        if (resultString.contains("resultStatus={" + CODE_SUCCESS + "}")) {  //支付成功
            resultMap.put("code", String.valueOf(CODE_SUCCESS));
            resultMap.put("msg", MSG_SUCCESS);
        } else if (resultString.contains("resultStatus={" + CODE_SYSTEM_ERROR + "}")) {  //系统异常
            resultMap.put("code", String.valueOf(CODE_SYSTEM_ERROR));
            resultMap.put("msg", MSG_SYSTEM_ERROR);
        } else if (resultString.contains("resultStatus={" + CODE_PARAM_ERROR + "}")) { //订单参数错误
            resultMap.put("code", String.valueOf(CODE_PARAM_ERROR));
            resultMap.put("msg", MSG_PARAM_ERROR);
        } else if (resultString.contains("resultStatus={" + CODE_USER_CANCEL + "}")) { //用户取消
            resultMap.put("code", String.valueOf(CODE_USER_CANCEL));
            resultMap.put("msg", MSG_USER_CANCEL);
        } else if (resultString.contains("resultStatus={" + CODE_NETWORK_ERROR + "}")) { //网络异常
            resultMap.put("code", String.valueOf(CODE_NETWORK_ERROR));
            resultMap.put("msg", MSG_NETWORK_ERROR);
        }
        // An unmatched status leaves the map empty, so map.get("code") returns null for callers
        // such as Alipay.handlePayResult.
        return resultMap;
    }

}
