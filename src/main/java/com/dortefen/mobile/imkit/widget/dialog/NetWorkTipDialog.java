/*
 * Two-button tip dialog. Builder inflates a fixed layout, binds the message, cancel and confirm
 * views, and registers itself as their click listener. create builds the dialog with the
 * BaseDialog theme at 90% of screen width. Back and outside touch cannot close it, so the buttons
 * are the only way out. Each tap dismisses first, then reports to the matching confirm or cancel
 * listener and to dialogClickListener.
 */
package com.dortefen.mobile.imkit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnDialogClickListener;

public class NetWorkTipDialog extends Dialog {
    public NetWorkTipDialog(Context context) {
        super(context);
    }

    public NetWorkTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NetWorkTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements View.OnClickListener {
        /**
         * Set only by create; a tap before create runs listeners without dismissing.
         */
        private NetWorkTipDialog dialog;
        private Context context;

        private View contentView;

        private TextView messageText;
        private TextView cancelText;
        private TextView confirmText;

        /**
         * Fully qualified because inside a Dialog subclass the simple name OnCancelListener
         * resolves to the inherited DialogInterface.OnCancelListener.
         */
        private com.dortefen.mobile.imkit.widget.dialog.inter.OnCancelListener cancelListener;
        private OnConfirmListener confirmListener;
        private OnDialogClickListener dialogClickListener;

        public Builder(Context context) {
            this.context = context;
            // Setters change these views directly, so they work before or after create; create
            // should run once because a view has only one parent.
            contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_network_tip, null);

            messageText = contentView.findViewById(R.id.simple_dialog_message_txt);
            cancelText = contentView.findViewById(R.id.simple_dialog_cancel_txt);
            confirmText = contentView.findViewById(R.id.simple_dialog_confirm_txt);
            cancelText.setOnClickListener(this);
            confirmText.setOnClickListener(this);
        }

        public NetWorkTipDialog create() {
            dialog = new NetWorkTipDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Example: a 1080-pixel-wide screen gives (int) 972.0 = 972.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
                window.setAttributes(layoutParams);
            }
            return dialog;
        }


        public Builder hideCancel() {
            // GONE also drops the view's space from the layout; its click listener stays set.
            cancelText.setVisibility(View.GONE);
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismiss runs before the callbacks, unlike LookDialog and SimpleDialog, so a listener
            // that opens another dialog does so after this one is gone.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Any view other than confirm, which here is the cancel view, counts as cancel.
            if (v.getId() == R.id.simple_dialog_confirm_txt) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirm();
                }
            } else {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onCancel();
                }
            }
        }

        public Builder setCancelListener(com.dortefen.mobile.imkit.widget.dialog.inter.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelTxt(String content) {
            cancelText.setText(content);
            return this;
        }

        public Builder setConfirmListener(OnConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setConfirmTxt(String content) {
            confirmText.setText(content);
            return this;
        }

        public Builder setDialogClickListener(OnDialogClickListener dialogClickListener) {
            this.dialogClickListener = dialogClickListener;
            return this;
        }

        public Builder setMessage(String message) {
            messageText.setText(message);
            return this;
        }

        public Builder setMessage(@StringRes int msgRes) {
            messageText.setText(context.getString(msgRes));
            return this;
        }
    }
}
