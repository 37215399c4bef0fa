/*
 * Collects screen helpers for views: dp conversion, and a scale function that maps sizes drawn for
 * a uiWidth by uiHeight baseline onto the current screen. Padding and text size setters are built
 * on that scale. It also has a pre-measure helper and an HH:mm:ss clock string.
 */
package com.dortefen.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 屏幕control
 */
public class Util {
    /**
     * Mutable baseline shared by every scale call; changing it changes all sizes computed
     * afterwards.
     */
    public static int uiWidth = 720;

    public static int uiHeight = 1080;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 34 dp
        // at density 2.75 is 93.5 + 0.5 = 94.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * One formatter is shared by all calls, with the default locale read when the class is
     * initialised.
     */
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * 显示的时间格式
     */
    public static final String dateFormatHMS = "HH:mm:ss";

    /**
     * 获取当前系统时间
     *
     * @return 当前系统时间, 出错时为 null
     */
    public static String getCurrentDate() {
        String dateStr = null;
        try {
            GregorianCalendar gcal = new GregorianCalendar();
            dateStr = mSimpleDateFormat.format(gcal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 获取手机分辨率, context 为 null 时使用系统资源
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Without a context the system Resources are used, which still report the device display
        // metrics.
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics();
    }

    /**
     * 计算指定 view 的宽高，以此通过调用所得对象的  getMeasuredWidth()、getMeasuredHeight()
     * 在不确定 view 的布局类型时，设置 view 布局参数为 WRAP_CONTENT ，否则将无法获取到合适的
     * 计算值。
     *
     * @param view
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 means size 0 and mode UNSPECIFIED. A positive width therefore becomes
        // EXACTLY that width, while MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Zero, MATCH_PARENT and WRAP_CONTENT all fall to UNSPECIFIED, letting the view report its
        // natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // The fallback params above are never set on the view; they only steer this measure pass.
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 返回一个合适的 Size 大小
     * 以 uiWidth x uiHeight 为基准分辨率进行比较
     *
     * @param context
     * @param ws
     * @return 按当前屏幕缩放后的大小
     */
    public static int scale(Context context, float ws) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return scale(dm.widthPixels, dm.heightPixels, ws);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        // Each side is scaled and rounded on its own.
        view.setPadding(scale(view.getContext(), left), scale(view.getContext(), top),
                scale(view.getContext(), right), scale(view.getContext(), bottom));
    }

    public static void setTextSize(TextView textView, float size) {
        // The scaled value is applied in raw pixels, so the size does not follow the user's font
        // scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(textView.getContext(), size));
    }

    public static int scale(int rw, int rh, float ws) {
        // Zero returns early without computing the ratio.
        if (ws == 0) {
            return 0;
        }
        float rate = 1f;
        try {
            // The smaller ratio keeps the result within both screen dimensions. For a 1080x1920
            // screen the rate is min(1.5, 1.78) = 1.5, and ws = 20 gives round(30) = 30.
            rate = Math.min(((float) rw) / Util.uiWidth,
                    ((float) rh) / Util.uiHeight);
        } catch (Exception e) {

        }
        return Math.round(ws * rate);
    }
}
