/*
 * Shows a loading message in a dialog built by the nested Builder. The Builder inflates the layout
 * once, in its constructor, and keeps the message text, close button and divider line. create
 * applies the PluginDialogBase style. When the dialog is not cancelable, create also hides the
 * close button and its line, so setCancelable must be called before create to affect them.
 * Touching outside never cancels this dialog.
 */
package com.dortefen.mobile.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.mobile.plugin.widget.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);

    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context mContext;
        private TextView mMessage;
        private ImageButton mCloseBtn;
        private View mLine;

        private View mContentView;

        /**
         * Defaults to false, so without setCancelable(true) the back key does nothing and no close
         * button is shown.
         */
        private boolean mCancelable = false;

        public Builder(Context context) {
            mContext = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            mContentView = inflater.inflate(R.layout.plugin_dialog_loading, null);
            mMessage = (TextView) mContentView.findViewById(R.id.plugin_dialog_loading_message);
            mCloseBtn = (ImageButton) mContentView.findViewById(R.id.plugin_dialog_loading_cancel);
            mLine = mContentView.findViewById(R.id.plugin_dialog_loading_line);
        }

        /**
         * Each call makes a new dialog but gives it the same content view, which was inflated once
         * in the Builder's constructor.
         */
        public LoadingDialog create()  {
            final LoadingDialog dialog = new LoadingDialog(mContext, R.style.PluginDialogBase);
            dialog.setContentView(mContentView);
            dialog.setCancelable(mCancelable);

            if (!mCancelable) {
                mCloseBtn.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
            }

            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        public Builder setMessage(String info) {
            mMessage.setText(info);
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            mCancelable = isCancelable;
            return this;
        }

        /**
         * Nothing here dismisses the dialog when the close button is clicked, so the listener must
         * do that if it is needed.
         */
        public Builder setOnCloseListener(View.OnClickListener listener) {
            mCloseBtn.setOnClickListener(listener);
            return this;
        }

    }
}
