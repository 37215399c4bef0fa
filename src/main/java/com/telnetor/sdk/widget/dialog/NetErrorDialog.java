/*
 * Builds a fixed network error dialog from an inflated layout, with no setters for text or
 * listeners. create applies the base dialog theme and turns cancelling off, so the dialog stays
 * until code dismisses it.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telnetor.sdk.R;

public class NetErrorDialog extends BaseDialog {

    public NetErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.pay58sdk_net_error_dialog, null);
        }

        public NetErrorDialog create() {
            NetErrorDialog dialog = new NetErrorDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
