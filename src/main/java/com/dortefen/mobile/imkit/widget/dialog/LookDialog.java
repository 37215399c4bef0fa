/*
 * Single-button message dialog made through Builder. The constructor inflates the layout and binds
 * the message and confirm views, setters write straight into those views or store listeners, and
 * create wraps the view in a dialog 80% of screen width wide. The Builder is the click listener,
 * so a confirm tap runs both listeners and then dismisses the dialog from the last create call.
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

public class LookDialog extends Dialog {
    public LookDialog(Context context) {
        super(context);
    }

    public LookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LookDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements View.OnClickListener {
        /**
         * Set only by create; before that, clicks fire listeners but dismiss nothing.
         */
        private LookDialog dialog;
        private Context context;

        private View contentView;

        private TextView messageText;
        private TextView confirmText;

        private OnConfirmListener confirmListener;
        private OnDialogClickListener dialogClickListener;

        public Builder(Context context) {
            this.context = context;
            // Inflated once, so text setters called after create still change the shown dialog;
            // create should run once since a view takes only one parent.
            contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_look, null);

            messageText = contentView.findViewById(R.id.simple_dialog_message_txt);
            confirmText = contentView.findViewById(R.id.simple_dialog_confirm_txt);
            confirmText.setOnClickListener(this);
        }

        public LookDialog create() {
            dialog = new LookDialog(context);
            dialog.setContentView(contentView);

            dialog.setCancelable(true);
            // Back and outside taps close it without calling either listener.
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Truncated to an int: a 1080-pixel-wide screen gives 864.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
                window.setAttributes(layoutParams);
            }
            return dialog;
        }


        @Override
        public void onClick(View v) {
            // Only the confirm view has this listener set, so the else branch runs only if the
            // builder is attached to another view.
            if (v.getId() == R.id.simple_dialog_confirm_txt) {
                // Order is confirmListener, then dialogClickListener.onConfirm, then dismiss.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirm();
                }
            } else {
                if (dialogClickListener != null) {
                    dialogClickListener.onCancel();
                }
            }
            if (dialog != null) {
                dialog.dismiss();
            }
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
