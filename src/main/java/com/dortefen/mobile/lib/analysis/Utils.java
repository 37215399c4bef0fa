/*
 * Helpers for the analytics code: reading manifest meta-data, turning property keys and values of
 * any type into strings for event attributes, and setting the WMDA user id from a saved
 * preference. getPropertiesString relies on getCode, which maps a value's boxed type to one of the
 * private codes. AnalysisCenter.onEvent uses getPropertiesString for both the keys and the values
 * of a Properties object.
 */
package com.dortefen.mobile.lib.analysis;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dortefen.mobile.base.common.utils.SpHelper;

import java.util.UUID;

public class Utils {
    private static final String TAG = "analysisUtils";

    /**
     * Type codes returned by getCode. Only their distinctness matters, since getPropertiesString
     * switches on them.
     */
    private static final int INTENGER_CODE = 0;
    private static final int STRING_CODE = 1;
    private static final int LONG_CODE = 2;
    private static final int BOOLEAN_CODE = 3;
    private static final int FLOAT_CODE = 4;
    private static final int DOUBLE_CODE = 5;
    private static final int BYTE_CODE = 6;
    private static final int SHORT_CODE = 7;
    private static final int OBJECT_CODE = 8;

    /**
     * Each call returns a new random UUID string, so the result differs between calls and is not a
     * stable id.
     */
    public static String getUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    public static int getCode(Object object) {
        // The checks run in order, and each boxed type matches exactly one branch. Anything else,
        // including null, gives OBJECT_CODE.
        int code = OBJECT_CODE;
        if (object instanceof Integer) {
            code = INTENGER_CODE;
        } else if (object instanceof Long) {
            code = LONG_CODE;
        } else if (object instanceof String) {
            code = STRING_CODE;
        } else if (object instanceof Boolean) {
            code = BOOLEAN_CODE;
        } else if (object instanceof Float) {
            code = FLOAT_CODE;
        } else if (object instanceof Double) {
            code = DOUBLE_CODE;
        } else if (object instanceof Byte) {
            code = BYTE_CODE;
        } else if (object instanceof Short) {
            code = SHORT_CODE;
        } else {
            code = OBJECT_CODE;
        }
        return code;
    }

    /**
     * 获取bool值的MetaData
     *
     * @param context      context
     * @param name         name
     * @param defaultValue defaultValue
     * @return
     */
    public static boolean getAppMetaDataBoolean(Context context, String name, boolean defaultValue) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns defaultValue when the key is absent, as well as when the package lookup
            // fails below.
            boolean value = applicationInfo.metaData.getBoolean(name, defaultValue);
            String s = name + " = " + value;
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    //从meta-data中读取wmda的配置
    public static String getMetaWmda(Application Context, String name) {
        String value = "";
        try {
            String WDATA_APPID = "getPackageName  " + Context.getPackageName();
            PackageManager manager = Context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(Context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key. The result is therefore "" only
            // when the package lookup fails, and null when the key is absent.
            value = applicationInfo.metaData.getString(name);
            String WDATA_APPKEY = "WDATA_APPKEY : " + value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将不同类型转化成String
     *
     * @param object
     * @return
     */
    public static String getPropertiesString(Object object) {

        // For example, Integer 7 gives "7", Boolean true gives "true" and 2.5f gives "2.5". A null
        // object gets OBJECT_CODE, so toString throws NullPointerException, which
        // AnalysisCenter.onEvent(Properties) catches per entry.
        int codeType = Utils.getCode(object);

        String value = "";
        switch (codeType) {

            case INTENGER_CODE:
            case LONG_CODE:
            case BOOLEAN_CODE:
            case FLOAT_CODE:
            case SHORT_CODE:
            case DOUBLE_CODE:
                value = "" + object;
                break;
            case BYTE_CODE:
            case OBJECT_CODE:
                value = object.toString();
                break;
            case STRING_CODE:
                value = (String) object;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 用来初始化wmda的userid
     */
    public static void initUserId() {
        // A missing userTag yields "", which gives WMDA the same empty id that
        // AnalysisCenter.clearWmdaUserid sets.
        String userTag = SpHelper.getInstance().getString("userTag", "");
        String uerId = " Utils  uerId " + userTag;
        AnalysisCenter.initWmdaUserid(userTag);
    }
}
