/*
 * Deprecated two-button message dialog following the same Builder pattern. Setters fill inflated
 * views or store listeners, and create wraps the view in an untitled, cancelable dialog at 90% of
 * screen width. A tap on confirm or cancel calls the matching listener, then dialogClickListener,
 * then dismisses. A second Builder constructor takes any layout but binds no views and attaches no
 * click handling.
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

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnDialogClickListener;

/**
 * 简单弹框.
 */
@Deprecated
public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context) {
        super(context);
    }

    public SimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SimpleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Deprecated
    public static class Builder implements View.OnClickListener {
        /**
         * Assigned by create; clicks before create do not dismiss.
         */
        private SimpleDialog dialog;
        private Context context;

        private View contentView;

        private TextView messageText;
        private TextView cancelText;
        private TextView confirmText;

        /**
         * Qualified as in NetWorkTipDialog: the simple name would resolve to the inherited
         * DialogInterface.OnCancelListener.
         */
        private com.dortefen.mobile.imkit.widget.dialog.inter.OnCancelListener cancelListener;
        private OnConfirmListener confirmListener;
        private OnDialogClickListener dialogClickListener;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_simple, null);

            messageText = (TextView) contentView.findViewById(R.id.simple_dialog_message_txt);
            cancelText = (TextView) contentView.findViewById(R.id.simple_dialog_cancel_txt);
            confirmText = (TextView) contentView.findViewById(R.id.simple_dialog_confirm_txt);
            cancelText.setOnClickListener(this);
            confirmText.setOnClickListener(this);
        }


        public Builder(Context context,@LayoutRes int layoutId) {
            this.context = context;
            // With a custom layout, messageText, cancelText and confirmText stay null, so
            // setMessage, setCancelTxt, setConfirmTxt and hideCancel throw NullPointerException.
            // Only create and the listener setters apply, and the builder gets no clicks unless
            // the caller wires it.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        public SimpleDialog create() {
            dialog = new SimpleDialog(context);
            // Must come before setContentView; the platform rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);

            // Back or outside-touch cancel skips every listener; only taps reach onClick.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Truncated to an int: a 720-pixel-wide screen gives 648.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
                window.setAttributes(layoutParams);
            }
            return dialog;
        }


        public Builder hideCancel() {
            cancelText.setVisibility(View.GONE);
            return this;
        }

        @Override
        public void onClick(View v) {
            // The else branch covers the cancel view, the only other view the default constructor
            // wires.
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
            // Dismiss comes after the callbacks here, the reverse of NetWorkTipDialog.
            if (dialog != null) {
                dialog.dismiss();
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
