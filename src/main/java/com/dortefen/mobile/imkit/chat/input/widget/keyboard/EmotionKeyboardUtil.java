/*
 * Measures the soft keyboard's pixel height from the decor view's visible frame and the display's
 * navigation bar, and saves positive readings through SpHelper. When a reading is not positive,
 * the method falls back to the saved value. If nothing is saved, it uses a third of the root view
 * height.
 */
package com.dortefen.mobile.imkit.chat.input.widget.keyboard;

import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;

class EmotionKeyboardUtil {

  private static final String SOFT_INPUT_HEIGHT_KEY = "soft_input_height";
  private static int cachedSoftInputHeight = -1;
  private static Rect visibleFrame = new Rect();

  static int computeSoftInputHeight(View decorView, Display display) {
    // This measures first and falls back to the saved value only when the reading is ≤ 0. For
    // example, a root height of 2400 with nothing saved gives 800.
    cachedSoftInputHeight = measureSoftInputHeight(decorView, display);

    if (cachedSoftInputHeight <= 0) {
      cachedSoftInputHeight = getSavedSoftInputHeight(decorView);
    }

    return cachedSoftInputHeight;
  }

  private static int getSavedSoftInputHeight(View decorView) {
    return SpHelper.getInstance()
        .getInt(SOFT_INPUT_HEIGHT_KEY, decorView.getRootView().getHeight() / 3);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
  private static int getNavigationBarHeight(Display display) {
    DisplayMetrics metricsWithoutNavBar = new DisplayMetrics();
    display.getMetrics(metricsWithoutNavBar);
    int W = metricsWithoutNavBar.heightPixels;
    display.getRealMetrics(metricsWithoutNavBar);
    int H = metricsWithoutNavBar.heightPixels;

    return H > W ? (H - W) : 0;
  }

  private static int measureSoftInputHeight(View decorView, Display display) {
    decorView.getWindowVisibleDisplayFrame(visibleFrame);
    // The root height minus the visible bottom, minus the navigation bar: 2400 − 1500 − 120 gives
    // 780. Negative results are logged and not saved.
    int softInputHeight = decorView.getRootView().getHeight() - visibleFrame.bottom;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      softInputHeight -= getNavigationBarHeight(display);
    }
    if (softInputHeight < 0) {
      Log4Utils.e("error",
          "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
    } else {
      saveSoftInputHeight(softInputHeight);
    }
    return softInputHeight;
  }

  private static void saveSoftInputHeight(int softInputHeight) {
    // At this point cachedSoftInputHeight still holds the previous computed result, so only a
    // changed positive height is written.
    if (softInputHeight > 0 && cachedSoftInputHeight != softInputHeight) {
      SpHelper.getInstance().put(SOFT_INPUT_HEIGHT_KEY, softInputHeight, false);
    }
  }
}
