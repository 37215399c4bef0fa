/*
 * Builds a progress dialog with an optional message. The Builder inflates the layout, and create
 * wraps it in a non-cancelable dialog using the base dialog theme, so the calling code must
 * dismiss it.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private TextView messageView;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.pay58sdk_loading_dialog, null);
            messageView = contentView.findViewById(R.id.loading_message);
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);
            // Neither the back key nor a touch outside the dialog closes it.
            dialog.setCancelable(false);
            return dialog;
        }

        public Builder setMessage(String message) {
            messageView.setText(message);
            // Null or empty text hides the view, so no blank line is left; any other text shows it
            // again.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
