/*
 * Builds a loading dialog from a fixed layout with the loading_dialog style. The Builder only
 * controls whether the back key cancels the dialog; touching outside never does.
 */
package com.dortefen.mobile.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dortefen.mobile.plugin.widget.R;

public class LoginLoadingDialog extends Dialog {
    public LoginLoadingDialog(Context context) {
        super(context);
    }

    public LoginLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;

        private View mContentView;

        /**
         * Unlike LoadingDialog's builder, this one defaults to cancelable, so the back key closes
         * the dialog unless setCancelable(false) is called before create.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            mContentView = inflater.inflate(R.layout.dialog_layout_loading, null);
        }

        public LoginLoadingDialog create() {
            final LoginLoadingDialog dialog = new LoginLoadingDialog(mContext, R.style.loading_dialog);
            dialog.setContentView(mContentView);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setCancelable(boolean isCancelable) {
            mCancelable = isCancelable;
            return this;
        }
    }
}
