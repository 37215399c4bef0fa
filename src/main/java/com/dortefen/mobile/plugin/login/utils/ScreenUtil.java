/*
 * Static helpers that read the default display's pixel size and adjust an Activity's window: a
 * full-screen layout chosen by API level, keep-screen-on, and per-window brightness. The size
 * getters use the application context from BaseApplication, so they need no Activity, while the
 * window helpers act only on the window of the Activity passed in.
 */
package com.dortefen.mobile.plugin.login.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.mobile.base.app.BaseApplication;

public class ScreenUtil {

    public static int getScreenWidth() {
        // Fresh metrics are filled on every call, so the current display size is read each time
        // rather than cached.
        WindowManager wm = (WindowManager) BaseApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay()
                .getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) BaseApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay()
                .getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 设置全屏
     */
    public static void setFullScreen(Activity act) {
        if (act == null) {
            return;
        }
        // Below API 19 the title bar is dropped and the window is made truly full screen;
        // requestWindowFeature only takes effect if it runs before the Activity sets its content
        // view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 4.4以下
            act.requestWindowFeature(Window.FEATURE_NO_TITLE);
            act.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Window window = act.getWindow();
            // Strictly above API 21 (so 22 and up), content is laid out under a transparent status
            // bar and behind the navigation bar while both bars stay visible; API 19 to 21 take
            // the else branch and get a translucent status bar instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {// 5.0以上
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView()
                        .setSystemUiVisibility(option);
            } else {// 4.4 ~ 5.0
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

    }

    /**
     * 保持屏幕不关闭
     */
    public static void keepScreenOn(Activity activity) {
        activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 设置亮度值，取值 0~255
     */

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // Maps 0..255 onto the window's 0..1 scale: 255 gives 1.0 and 128 gives about 0.502;
        // nothing clamps the input, so values outside 0..255 reach the window unchanged.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow()
                .setAttributes(lp);
    }

}
