package com.dortefen.mobile.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dortefen.mobile.lib.log.MisLog;

/**
 * @FileName : KeyboardUtils
 * @Description : 键盘
 */
public class KeyboardUtils {

    /**
     * Key for View.setTag(int, Object). The framework rejects keys whose top byte is below 2. -8
     * is 0xFFFFFFF8, whose top byte is 0xFF, so it is accepted.
     */
    private static final int TAG_ON_GLOBAL_LAYOUT_LISTENER = -8;

    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Holds the last invisible height that was too small to count as a keyboard. It is subtracted
     * from later readings so the reported height leaves out the bars. It is static, so every
     * window shares it.
     */
    private static int sDecorViewDelta = 0;

    /**
     * 获取键盘高度的规则函数
     *
     * @param window 窗口
     * @return 键盘的高度
     */
    private static int getDecorViewInvisibleHeight(@NonNull Window window) {
        // Gaps up to nav bar + status bar return 0 and are stored as the delta. Larger gaps return
        // gap minus delta. Example: nav 126 and status 63 give a limit of 189. A gap of 126 stores
        // 126 and returns 0. A later gap of 900 returns 774. Any exception returns 0.
        try {
            final View decorView = window.getDecorView();
            Rect outRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(outRect);
            MisLog.d("KeyboardUtils", "getDecorViewInvisibleHeight: " + (decorView.getBottom() - outRect.bottom));
            int decorViewInvisibleHeight = Math.abs(decorView.getBottom() - outRect.bottom);
            //不超过导航栏与状态栏高度之和时，不视为键盘
            if (decorViewInvisibleHeight <= (DisplayUtil.getNavBarHeight(decorView.getContext()) + DisplayUtil.getStatusBarHeight(decorView.getContext()))) {
                //Store the value as the delta
                sDecorViewDelta = decorViewInvisibleHeight;
                return 0;
            }
            //subtract the stored delta
            return decorViewInvisibleHeight - sDecorViewDelta;
        } catch (Exception e) {
            MisLog.e("KeyboardUtils",e);
            return 0;
        }
    }

    /**
     * Keeps the last nonzero keyboard height in a private preferences file. apply() writes it in
     * the background.
     */
    private static class KeyboardSave {
        private static final String KEY_KEYBOARD_HEIGHT = "sp.key.keyboard.height";
        private static final String FILE_NAME = "keyboard.common";

        public static int get(Context context, int defaultValue) {
            return with(context).getInt(KEY_KEYBOARD_HEIGHT, defaultValue);
        }

        public static void save(Context context, int height) {
            with(context).edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
        }

        private static SharedPreferences with(Context context) {
            return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    //---------------------------------------Public_Function--------------------------------------//

    /**
     * hide the soft input
     *
     * @param activity activity
     */
    public static void hideSoftInput(Activity activity) {
        // peekDecorView() is null before the decor exists. In that case there is no window token
        // and nothing is hidden.
        final View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * hide the soft input
     *
     * @param context  context
     * @param editText editText
     */
    public static void hideSoftInput(Context context, EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * show the soft input
     *
     * @param context  context
     * @param editText editText
     */
    public static void showSoftInput(Context context, EditText editText) {
        // The field is made focusable first so requestFocus() can succeed. The input method only
        // shows for the view that holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * toggle the soft input display or not
     *
     * @param context  context
     * @param editText editText
     */
    public static void toggleSoftInput(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the keyboard for the window. The editText is used only to take
        // focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * click blank area to hide soft input.
     * <p>Copy the following code in ur activity.</p>
     *
     * <pre>
     *  @Override
     * public boolean dispatchTouchEvent(MotionEvent event) {
     *     if (event.getAction() == MotionEvent.ACTION_DOWN) {
     *         View view = getCurrentFocus();
     *         if (isShouldHideKeyboard(view, event)) {
     *             hideKeyboard(view.getWindowToken());
     *         }
     *     }
     *     return super.dispatchTouchEvent(event);
     * }
     * </pre>
     */
    public static void clickBlankArea2HideSoftInput0() {
        //do nothing
    }

    /**
     * click blank area to hide soft input.
     * <p>Copy the following code in ur activity.</p>
     *
     * <pre>
     * private boolean isShouldHideKeyboard(View v, MotionEvent event) {
     *     if (v != null && (v instanceof EditText)) {
     *         int leftTop[] = {0, 0};
     *         v.getLocationInWindow(leftTop);
     *         int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
     *         return   !(event.getX() > left && event.getX() < right
     *                 && event.getY() > top && event.getY() < bottom);
     *     }
     *     return false;
     * }
     * </pre>
     */
    public static void clickBlankArea2HideSoftInput1() {
        //do nothing
    }


    /**
     * True only when v is an EditText and the touch falls outside its bounds. Edge pixels count as
     * outside because the comparisons are strict. Event coordinates are taken as window
     * coordinates, as they are in Activity.dispatchTouchEvent.
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Register soft input changed listener.
     * <p>Call it in onResume.</p>
     *
     * @param activity The activity.
     * @param listener The soft input changed listener.
     */
    public static void registerSoftInputChangedListener(final Activity activity,
                                                        final OnSoftInputChangedListener listener) {
        registerSoftInputChangedListener(activity.getWindow(), listener);
    }

    /**
     * Unregister soft input changed listener.
     * <p>Call it in onPause.</p>
     *
     * @param activity The activity.
     */
    public static void unregisterSoftInputChangedListener(final Activity activity) {
        unregisterSoftInputChangedListener(activity.getWindow());
    }

    /**
     * Register soft input changed listener.
     * <p>Call it in onResume.</p>
     *
     * @param window   The window.
     * @param listener The soft input changed listener.
     */

    public static void registerSoftInputChangedListener(final Window window,
                                                        final OnSoftInputChangedListener listener) {
        if (window == null) return;
        final int flags = window.getAttributes().flags;
        // The flag is cleared before the first reading because heights are measured against the
        // visible display frame.
        if ((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final FrameLayout contentView = window.findViewById(android.R.id.content);
        if (contentView == null) return;
        // The baseline is taken at registration, so the listener fires only on later changes. It
        // is a one-element array so the inner class can update it.
        final int[] decorViewInvisibleHeightPre = {getDecorViewInvisibleHeight(window)};
        final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int height = getDecorViewInvisibleHeight(window);
                    if (decorViewInvisibleHeightPre[0] != height) {
                        // A hidden keyboard (0) does not overwrite the stored height.
                        if (height != 0){
                            KeyboardSave.save(contentView.getContext(), height);
                        }
                        if (listener != null) {
                            listener.onSoftInputChanged(height);
                        }
                        decorViewInvisibleHeightPre[0] = height;
                    }
                } catch (Exception e) {
                    MisLog.e("KeyboardUtils",e);
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        // Only one listener per content view is tracked. A second registration replaces the tag,
        // and unregister removes only the tagged listener.
        contentView.setTag(TAG_ON_GLOBAL_LAYOUT_LISTENER, onGlobalLayoutListener);
    }

    /**
     * Unregister soft input changed listener.
     * <p>Call it in onPause.</p>
     *
     * @param window The window.
     */
    public static void unregisterSoftInputChangedListener(final Window window) {
        if (window == null) {
            return;
        }
        final View contentView = window.findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        try {
            Object tag = contentView.getTag(TAG_ON_GLOBAL_LAYOUT_LISTENER);
            if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                // removeOnGlobalLayoutListener exists from API 16. Below that nothing is removed
                // and the tag stays set.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
                    contentView.setTag(TAG_ON_GLOBAL_LAYOUT_LISTENER, null);
                }
            }
        }catch (Exception e){
            MisLog.e("KeyboardUtils",e);
        }

    }

    /**
     * Returns the last nonzero height seen by any registered listener, or 0 if none was ever
     * saved.
     */
    public static int getSoftInputHeight(Context context) {
        return KeyboardSave.get(context, 0);
    }

    /**
     * The soft input changed listener.
     */
    public interface OnSoftInputChangedListener {
        /**
         * height is 0 when the keyboard is hidden. Otherwise it is the gap minus the stored bar
         * delta.
         */
        void onSoftInputChanged(int height);
    }

}
