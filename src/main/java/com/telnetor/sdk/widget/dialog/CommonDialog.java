/*
 * Builds a confirmation dialog with an optional icon, a message and up to two buttons that share
 * one click listener. The Builder inflates the layout once and records which buttons were given
 * text. create hides any button that was not set, together with the line between the buttons. The
 * resulting dialog can be cancelled with the back key but not by touching outside it.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.base.utils.DensityUtil;

public class CommonDialog extends BaseDialog {
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private TextView messageView;
        private Button cancelButton;
        private Button enterButton;
        private ImageView iconView;
        private View buttonLine;

        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * Both flags start false, and only the matching setCancelButton or setEnterButton overload
         * sets one to true.
         */
        private boolean showCancel;
        private boolean showEnter;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.pay58sdk_common_dialog, null);
            iconView = contentView.findViewById(R.id.iv_common_icon);
            messageView = contentView.findViewById(R.id.tv_common_message);
            cancelButton = contentView.findViewById(R.id.btn_common_cancel);
            enterButton = contentView.findViewById(R.id.btn_common_enter);
            buttonLine = contentView.findViewById(R.id.btn_common_line);
        }

        /**
         * Hiding happens here rather than in the setters, so the buttons can be set in any order
         * and still stay visible.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context, R.style.BaseDialog);
            dialog.setOnCancelListener(cancelListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);

            // The separator line is hidden whenever either button is absent; for example, with
            // only setEnterButton called, the cancel button and the separator are hidden and the
            // enter button stays.
            if (!showCancel) {
                cancelButton.setVisibility(View.GONE);
                buttonLine.setVisibility(View.GONE);
            }
            if (!showEnter) {
                enterButton.setVisibility(View.GONE);
                buttonLine.setVisibility(View.GONE);
            }
            return dialog;
        }

        public Builder setCancelButton(int resId) {
            showCancel = true;
            cancelButton.setText(resId);
            return this;
        }

        public Builder setCancelButton(String text) {
            showCancel = true;
            cancelButton.setText(text);
            return this;
        }

        public Builder setEnterButton(int resId) {
            showEnter = true;
            enterButton.setText(resId);
            return this;
        }

        public Builder setEnterButton(String text) {
            showEnter = true;
            enterButton.setText(text);

            return this;
        }

        /**
         * Shows the icon and sets the message's top and bottom margins to 8 and 18 dip through
         * DensityUtil, with left and right at 0; the cast requires the message's parent to be a
         * LinearLayout.
         */
        public Builder setIcon(int resId) {
            iconView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            params.setMargins(0,
                    DensityUtil.dip2px(context.getApplicationContext(), 8.0F),
                    0,
                    DensityUtil.dip2px(context.getApplicationContext(), 18.0F));
            messageView.setLayoutParams(params);
            iconView.setImageResource(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            messageView.setText(resId);
            return this;
        }

        public Builder setMessage(String message) {
            messageView.setText(message);
            return this;
        }

        /**
         * Takes an android.view.Gravity value and applies it to the message text.
         */
        public Builder setMessageGravity(int gravity) {
            messageView.setGravity(gravity);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Both buttons share this listener, so it must tell them apart by view id.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
            enterButton.setOnClickListener(listener);
            return this;
        }
    }
}
