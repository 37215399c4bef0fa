/*
 * Static helpers that hand calls, texts and mail to other apps through implicit intents, validate
 * phone-number strings, and report whether the device has telephony. Every intent launch catches
 * and prints its exception, so a missing handler app never reaches the caller. Several info
 * getters are fixed stubs returning empty values.
 */
package com.dortefen.mobile.base.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 打电话等
 * </pre>
 */
public class PhoneUtils {

    /**
     * Throwing here stops instantiation, even through reflection.
     */
    private PhoneUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 打电话
     *
     * @param phoneNo 电话号码的字符串形式
     */
    public static void call(Context context, String phoneNo) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. The number is put into the tel: URI unchanged.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendSms(Context context, String phoneNo, String content) {
        try {
            // A null or empty number gives a bare smsto: URI, so the user picks the recipient in
            // the messaging app. The body is passed in the sms_body extra.
            Uri uri = Uri.parse("smsto:" + (StringUtils.isEmpty(phoneNo) ? "" : phoneNo));
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", StringUtils.isEmpty(content) ? "" : content);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dial(Context context, String phone) {
        try {
            // This does the same as call: it opens the dialer prefilled with the number.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEmail(Context context, String email) {
        try {
            // The address is concatenated as given, without the empty check that sendSms uses.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email)));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getContantNum() {

    }

    /**
     * 获取imei，当前固定返回空字符串
     */
    public static String getPhoneIMEI(Context context) {
        return "";
    }

    /**
     * 获取手机状态信息，当前固定返回空字符串
     */
    public static String getPhoneStatus(Context context) {
        return "";
    }

    /**
     * 获取联系人信息，当前固定返回空列表
     */
    public static List<HashMap<String, String>> getAllContactInfo(Context context) {
        return new ArrayList<>();
    }

    /**
     * 获取短信息，当前不做任何处理
     */
    public static void getAllSMS(Context context) {

    }

    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        // Delegates entirely to ImeiUtils.
        return ImeiUtils.getImei(context);
    }

    /**
     * 是否是可拨打的手机或电话
     *
     * @param phoneNo 要判断的电话号码
     */
    public static boolean isMobileOrTel(String phoneNo) {
        if (!TextUtils.isEmpty(phoneNo)) {
            // 手机或者电话
            final String regex = "(^[0-9]{3,4}\\-[0-9]{3,8}$)|(^0{0,1}1[3-8]{1}[0-9]{9}$)";
            return phoneNo.matches(regex);
        } else {
            return false;
        }
    }

    /**
     * 判断手机是否具有电话功能
     *
     * @return true 是 false 否
     */
    public static boolean isPhone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns false when the telephony service is unavailable or reports PHONE_TYPE_NONE.
        if (manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        } else {
            return false;
        }
    }
}
