/*
 * Shows or hides the system navigation bar by setting decor-view UI flags, and only when given an
 * Activity on API level 19 or higher. Any other Context does nothing. Hiding uses
 * IMMERSIVE_STICKY, so a swipe reveals the bar for a while and then it hides again.
 */
package com.dortefen.mis.schedule.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * \* Description:屏幕工具类
 */
public class ScreenUtils {
    /**
     * 隐藏底部导航栏
     */
    public static void hideNavigationBar(Context context){
        if(context instanceof Activity){
            Activity activity=(Activity)context;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }
    /**
     * 显示底部导航栏
     */
    public static void showNavigationBar(Context context){
        if(context instanceof Activity){
            Activity activity=(Activity)context;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
}
