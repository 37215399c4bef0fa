/*
 * Converts dp and sp sizes to whole pixels using the context's display density, and reads display
 * metrics through the WindowManager service, either for the full physical display or for the area
 * reported to the app. Both metric readers return null when the service is unavailable, and
 * getScreenWidth turns that into 0.
 */
package com.dortefen.mis.schedule.view.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScheduleSizeUtil {

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spVal) {
        // scaledDensity also carries the user's font scale, so sp sizes grow with the system text
        // size setting.
        return (int) (spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 获取真实屏幕相关宽高
     *
     * @param context context
     */

    public static DisplayMetrics getRealScreenRelatedInformation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics;
        if (wm != null) {
            metrics = new DisplayMetrics();
            // getRealMetrics reports the whole display, including areas taken by system bars.
            wm.getDefaultDisplay().getRealMetrics(metrics);
            String result = "widthPixels = " + metrics.widthPixels + ",heightPixels = " + metrics.heightPixels
                    + "\n,densityDpi = " + metrics.densityDpi
                    + "\n,density = " + metrics.density
                    + ",scaledDensity = " + metrics.scaledDensity;
            return metrics;
        }
        return null;
    }

    /**
     * 获取虚拟手机屏幕相关宽高
     *
     * @param context context
     */
    public static DisplayMetrics getScreenRelatedInformation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics;
        if (wm != null) {
            metrics = new DisplayMetrics();
            // getMetrics reports the size available to the application, which can be smaller than
            // the real display.
            wm.getDefaultDisplay().getMetrics(metrics);
            String result = "widthPixels = " + metrics.widthPixels + ",heightPixels = " + metrics.heightPixels
                    + "\n,densityDpi = " + metrics.densityDpi
                    + "\n,density = " + metrics.density
                    + ",scaledDensity = " + metrics.scaledDensity;
            return metrics;
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics information = ScheduleSizeUtil.getScreenRelatedInformation(context);
        if (information == null) {
            return 0;
        }
        return information.widthPixels;
    }
}
