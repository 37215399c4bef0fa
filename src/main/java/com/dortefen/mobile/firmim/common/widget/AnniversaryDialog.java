/*
 * Builds a dialog that shows a message with a single close button. The Builder inflates the layout
 * and looks up its views in the constructor, and setMessage writes straight into the inflated text
 * view. create wraps that view in a BaseDialog-styled window 85% of the screen wide. create does
 * not show the dialog, so the caller must.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.firmim.R;

public class AnniversaryDialog extends Dialog {

    public AnniversaryDialog(Context context) {
        super(context);
    }

    public AnniversaryDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AnniversaryDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements View.OnClickListener {

        private View contentView;

        private AnniversaryDialog dialog;
        private ImageButton closeButton;
        private TextView messageView;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_anniversary, null);
            closeButton = contentView.findViewById(R.id.btn_anniversary_dialog);
            messageView = contentView.findViewById(R.id.text_dialog_anniversary);
            closeButton.setOnClickListener(this);
        }

        private Context context;

        public AnniversaryDialog create() {
            dialog = new AnniversaryDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);

            dialog.setCancelable(true);
            // The back key cancels the dialog, but touches outside it do not.
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85);
            window.setAttributes(lp);

            return dialog;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_anniversary_dialog) {
                // dialog is null until create runs, so a click before that does nothing; after it,
                // the most recently created dialog is dismissed.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * It writes to the shared content view rather than keeping a string, so it works before or
         * after create, and a later call replaces the text shown.
         */
        public Builder setMessage(CharSequence message) {
            if (messageView != null) {
                messageView.setText(message);
            }
            return this;
        }
    }
}
