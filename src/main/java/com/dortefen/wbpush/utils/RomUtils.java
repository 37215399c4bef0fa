/*
 * Detects the device's vendor ROM by reading system properties. It uses the hidden
 * SystemProperties.get through reflection or runs the getprop command. isRom probes a fixed
 * sequence of properties once and caches the detected name and version in static fields. The
 * remaining public check combines a numeric API-level property with that cached detection and the
 * manufacturer string.
 */
package com.dortefen.wbpush.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomUtils {

    /**
     * Null until the first isRom call. After that it is set and returned directly, so detection
     * runs at most once per process unless two first calls overlap.
     */
    private static String romName;
    private static String romVersion;
    private static final String TAG = "d";

    /**
     * 是否是华为系统
     * @return true/false
     */
    public static boolean isHuaweiEmui() {
        // A positive numeric API-level property alone is enough. Otherwise both the ROM detection
        // and the manufacturer must match. A missing, empty or non-numeric property, or a digit
        // string too long for int, leaves the level at 0.
        int mEMUIVersion = 0;
        try {
            Class classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            // get is static, so invoke ignores the Class object passed as the receiver.
            Object result = getMethod.invoke(classType, "ro.build.hw_emui_api_level");
            if(result instanceof String){
                String strVersion = (String)result;
                if(!TextUtils.isEmpty(strVersion) && isNumeric(strVersion)){
                    mEMUIVersion = Integer.valueOf(strVersion);
                }
            }
        } catch (NumberFormatException e) {
            PushUtils.logError(TAG, e.toString());
        } catch (Exception e) {
            PushUtils.logError(TAG, e.toString());
        }
        boolean flag = false;
        if (mEMUIVersion > 0) {
            flag = true;
        } else if (isRom("EMUI") && (Build.MANUFACTURER.contains("HUAWEI"))) {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取系统属性的信息
     * @param propName 属性名称
     * @return 属性值的信息
     */
    public static String getSystemProperty(String propName) {
        // Runs getprop and returns the first line of its output. An IOException returns null, and
        // readLine also gives null when there is no output, so callers check with
        // TextUtils.isEmpty.
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            PushUtils.logError(TAG, "Unable to read prop " + propName + ", with the exception of " + ex.getMessage());
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    PushUtils.logError(TAG, "BufferedReader close with the exception of " + e.getMessage());
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 判断字符串是否是数字
     * @param s 字符串
     * @return true/false
     */
    private static boolean isNumeric(String s) {
        // '*' lets the empty string match, so callers must exclude empty input before calling
        // this.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(s);
        return isNum.matches();
    }

    /**
     * 根据rom名判断是否是需要的rom
     * @param manufacture rom名称
     * @return 返回true/false
     */

    public static boolean isRom(String manufacture) {
        // The first non-empty property wins, in a fixed order. If none is set, a display string
        // containing FLYME is checked next, and otherwise the upper-cased manufacturer is used
        // with romVersion 'unknown'. The comparison is case-sensitive, so callers must pass
        // upper-case names.
        if (romName != null) {
            return romName.equals(manufacture);
        }
        if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else {
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(manufacture);
    }

}
