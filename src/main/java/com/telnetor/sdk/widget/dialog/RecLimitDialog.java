/*
 * Builds a dialog with a message and a single enter button. The Builder inflates the layout and
 * fills in the message. create wraps the view in a Dialog with the base dialog theme, adds the
 * stored cancel listener and makes the dialog cancelable.
 */
package com.telnetor.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class RecLimitDialog extends Dialog {
    public RecLimitDialog(Context context) {
        super(context);
    }

    public RecLimitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RecLimitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private TextView messageView;
        private Button enterButton;

        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.pay58sdk_rec_limit_dialog, null);
            messageView = contentView.findViewById(R.id.tv_message);
            enterButton = contentView.findViewById(R.id.btn_enter);
        }

        public RecLimitDialog create() {
            RecLimitDialog dialog = new RecLimitDialog(context, R.style.BaseDialog);
            dialog.setOnCancelListener(cancelListener);
            dialog.setContentView(contentView);
            // Outside-touch behaviour is not set here, so it follows the theme and Dialog
            // defaults, unlike the builders that turn it off.
            dialog.setCancelable(true);
            return dialog;
        }

        public Builder setMessage(String message) {
            messageView.setText(message);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Only the enter button is wired; nothing in this builder dismisses the dialog on that
         * click.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            enterButton.setOnClickListener(listener);
            return this;
        }
    }
}
