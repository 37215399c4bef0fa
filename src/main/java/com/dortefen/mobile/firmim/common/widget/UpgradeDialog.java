/*
 * Builds an upgrade prompt with a version label, a message, a confirm button and an optional close
 * button. The Builder inflates the layout and hooks both buttons when constructed. Its setters
 * fill the views or store options, and create wraps the view in a new dialog sized to 85% of the
 * screen width. Clicks return to the Builder, which calls the close or confirm listener. Only the
 * close path dismisses. setCancelable must come before create, since create reads it.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.firmim.R;

public class UpgradeDialog extends Dialog {

    public UpgradeDialog(Context context) {
        super(context);
    }

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    protected UpgradeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnPositiveListener {
        void onConfirm();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public static class Builder implements View.OnClickListener {
        private Context context;
        private View contentView;
        private TextView versionText;
        private ImageButton exitButton;
        private EditText messageText;
        private Button enterButton;
        private UpgradeDialog dialog;

        /**
         * Defaults to false, so without setCancelable the back key does not close the dialog.
         */
        private boolean cancelable;
        private OnPositiveListener positiveListener;
        private OnCloseListener closeListener;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_title, null);
            contentView.setFocusableInTouchMode(true);
            contentView.setFocusable(true);
            versionText = (TextView) contentView.findViewById(R.id.update_version_code);
            exitButton = (ImageButton) contentView.findViewById(R.id.update_exit_btn);
            messageText = (EditText) contentView.findViewById(R.id.update_message);
            enterButton = (Button) contentView.findViewById(R.id.update_enter_btn);

            exitButton.setOnClickListener(this);
            enterButton.setOnClickListener(this);
        }

        public UpgradeDialog create() {
            dialog = new UpgradeDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);
            // Reads the flag as it is now; later setCancelable calls do not reach this dialog.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置宽度
            int width = (int) (ScreenUtils.getScreenWidth(context) * 0.85);
            params.width = width;
            window.setAttributes(params);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update_exit_btn:
                    // Uses the dialog from create, so create must have run before the close button
                    // can be tapped; the dialog closes before the listener runs.
                    dialog.dismiss();

                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                    break;
                case R.id.update_enter_btn:

                    // This branch does not dismiss the dialog; it stays open after the confirm
                    // callback.
                    if (positiveListener != null) {
                        positiveListener.onConfirm();
                    }
                    break;
            }
        }

        public Builder setVersion(CharSequence version) {
            // The version is wrapped in parentheses, e.g. "2.1" shows as "(2.1)".
            versionText.setText("("+version+")");
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanClose(boolean canClose) {
            // Only hides the close button; passing true leaves the current visibility unchanged.
            if (!canClose) {
                if (exitButton != null) {
                    exitButton.setVisibility(View.GONE);
                }
            }
            return this;
        }

        /**
         * Stores the listener fired by the close button.
         */
        public Builder setCancelListener(OnCloseListener cancelListener) {
            this.closeListener = cancelListener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            if (messageText != null) {
                messageText.setText(message);
            }
            return this;
        }

        /**
         * A null text keeps the button's layout text; the listener is replaced even when null.
         */
        public Builder setPositiveButton(String text, OnPositiveListener listener) {
            if (text != null) {
                enterButton.setText(text);
            }
            positiveListener = listener;
            return this;
        }
    }
}
