/*
 * Builds a confirm-style dialog with an optional title, a message and up to two buttons. The
 * nested Builder inflates the layout once and records through its setters which parts to show.
 * create then applies visibility, cancel behavior and a width of 90% of the screen to a new
 * SimpleDialog. The Builder handles both button clicks itself: it reports each click to an
 * OnSimpleDialogListener, passing the tag and data object, and then dismisses the dialog made by
 * the last create. Visual setters must come before create, while the listener, tag and data are
 * read only when a button is clicked.
 */
package com.dortefen.mobile.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dortefen.mobile.plugin.widget.R;

public class SimpleDialog extends Dialog {
    public static final String TAG = SimpleDialog.class.getName();

    public SimpleDialog(Context context) {
        super(context);
    }

    /**
     * Reads the default display's width in pixels through the window service.
     */
    private static int getScreenWidth(Context context) {
        android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public SimpleDialog(Context context, int theme) {
        super(context, theme);
    }

    public SimpleDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Both callbacks receive the tag and the object set on the Builder, so one listener can tell
     * several dialogs apart.
     */
    public interface OnSimpleDialogListener {
        void onPositiveButton(String tag, Object obj);
        void onNegativeButton(String tag, Object obj);
    }

    public static class Builder implements View.OnClickListener {
        private Context mContext;
        private TextView mTitle;
        private TextView mMessage;
        private View mLine;

        private Button  mPositive;
        private Button  mNegative;
        private OnSimpleDialogListener mListener;

        private Object mObj  = null;// 保存一下数据, 给OnSimpleDialogListener使用
        /**
         * Set by create and used by onClick to dismiss the dialog. It stays null until create
         * runs, and in that case clicks only reach the listener.
         */
        private SimpleDialog mDialog;

        private String mTag = TAG;// 可以构造多个dialog, 默认设置为TAG

        // 是否可以取消, 设置为true说明点击dialog外部任意可以取消弹窗
        private boolean mOutsideable = false;
        /**
         * Java's default of false applies, so the back key does not cancel the dialog unless
         * setCancelable(true) is called.
         */
        private boolean mCancelable;


        private View view;

        // 是否显示按钮
        private boolean showPositive = false;
        private boolean showNegative = false;
        /**
         * Turned on only by setTitle; otherwise create hides the title view.
         */
        private boolean showTitle = false;


        public Builder(Context context) {
            mContext = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.plugin_dialog_simple, null);

            mTitle = (TextView) view.findViewById(R.id.plugin_dialog_simple_title);
            mMessage = (TextView) view.findViewById(R.id.plugin_dialog_simple_message);
            mPositive = (Button) view.findViewById(R.id.plugin_dialog_simple_p);
            mNegative = (Button) view.findViewById(R.id.plugin_dialog_simple_n);
            mLine = view.findViewById(R.id.plugin_dialog_simple_line);

            // Filling and stroking the glyphs with a 1.2-pixel stroke thickens the title text
            // without changing its typeface.
            TextPaint textPaint = mTitle.getPaint();
            // 设置textview显示为粗体
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStrokeWidth(1.2f);
            mTitle.invalidate();

            // The Builder is the click listener for both buttons, so onClick tells them apart by
            // view id.
            mPositive.setOnClickListener(this);
            mNegative.setOnClickListener(this);
        }

        public SimpleDialog create()  {
            mDialog = new SimpleDialog(mContext);

            // Visibility is only ever set to GONE here, so calling create again after enabling a
            // part does not bring that part back on the shared view.
            if (!showTitle) {
                mTitle.setVisibility(View.GONE);
            }

            // The divider line is hidden whenever either button is missing, so it shows only when
            // both buttons are present.
            if (!showPositive) {
                mLine.setVisibility(View.GONE);
                mPositive.setVisibility(View.GONE);
            }

            if (!showNegative) {
                mLine.setVisibility(View.GONE);
                mNegative.setVisibility(View.GONE);
            }

            // This must come before setContentView, because Android rejects window feature
            // requests once content has been added.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(view);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mOutsideable);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                int width = getScreenWidth(mContext);
                // Sets the width to 0.9 of the screen width, truncated: for example, 1080 × 0.9 =
                // 972 pixels.
                lp.width = (int) (width * 0.9);
                dialogWindow.setAttributes(lp);
            }

            return mDialog;
        }

        public Builder setCancelable(boolean isCancelable) {
            mCancelable = isCancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isOutSideable) {
            mOutsideable = isOutSideable;
            return this;
        }

        public Builder setData(Object obj) {
            mObj = obj;
            return this;
        }

        public Builder setOnClickListener(OnSimpleDialogListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setTitle(int strId) {
            mTitle.setText(strId);
            showTitle = true;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle.setText(title);
            showTitle = true;
            return this;
        }

        public Builder setMessage(int strId) {
            mMessage.setText(strId);
            return this;
        }

        public Builder setMessage(String msg) {
            mMessage.setText(msg);
            return this;
        }

        public Builder setNegativeButton(@StringRes int strId) {
            // A zero resource id counts as no button; any other id both shows the button and sets
            // its text.
            showNegative = strId != 0;
            if (showNegative)
                mNegative.setText(strId);
            return this;
        }

        public Builder setNegativeButton(String name) {
            // Null or empty text hides the button at create, though the text is still applied to
            // it.
            showNegative = !TextUtils.isEmpty(name);
            mNegative.setText(name);
            return this;
        }

        public Builder setNegativeBackground(Drawable drawable) {
            // A null drawable keeps the button's current background.
            if(drawable != null)
                mNegative.setBackground(drawable);
            return this;
        }

        public Builder setNegativeBackground(@DrawableRes int resId) {
            mNegative.setBackgroundResource(resId);
            return this;
        }

        public Builder setNegativeColor(int color) {
            mNegative.setTextColor(color);
            return this;
        }

        public Builder setPositiveButton(@StringRes int strId) {
            showPositive = strId != 0;
            if (showPositive)
                mPositive.setText(strId);
            return this;
        }

        public Builder setPositiveButton(String name) {
            showPositive = !TextUtils.isEmpty(name);
            mPositive.setText(name);
            return this;
        }

        public Builder setPositiveBackground(Drawable drawable) {
            if(drawable != null)
                mPositive.setBackground(drawable);
            return this;
        }

        public Builder setPositiveBackground(@DrawableRes int resId) {
            mPositive.setBackgroundResource(resId);
            return this;
        }

        public Builder setPositiveColor(int color) {
            mPositive.setTextColor(color);
            return this;
        }

        @Override
        public void onClick(View v) {
            // Both branches notify the listener before dismissing, so the callback runs while the
            // dialog is still showing. Views with other ids are ignored.
            int id = v.getId();
            if (id == R.id.plugin_dialog_simple_p) {
                if (mListener != null)
                    mListener.onPositiveButton(mTag, mObj);
                if (mDialog != null)
                    mDialog.dismiss();
            } else if (id == R.id.plugin_dialog_simple_n) {
                if (mListener != null)
                    mListener.onNegativeButton(mTag, mObj);
                if (mDialog != null)
                    mDialog.dismiss();
            }

        }
    }
}
