/*
 * Builds a loading dialog from a fixed layout and theme. The Builder inflates the view up front,
 * and create applies the cancelable flag, which defaults to true, while a touch outside never
 * dismisses it.
 */
package com.dortefen.mobile.imkit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dortefen.mobile.imkit.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;

        private View contentView;

        public Builder(Context context) {
            this.context = context;

            // Inflated once per builder, so create should run once, because a view can belong to
            // only one parent.
            contentView = LayoutInflater.from(context).inflate(R.layout.imkit_view_loading, null);
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context, R.style.loading_dialog);
            dialog.setContentView(contentView);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
