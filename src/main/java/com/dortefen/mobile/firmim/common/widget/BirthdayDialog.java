/*
 * Builds a fixed-content dialog with one close button. The Builder inflates the layout and wires
 * the button in its constructor. create wraps the view in a BaseDialog-styled window 85% of the
 * screen wide and returns it without showing it.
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

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.firmim.R;

public class BirthdayDialog extends Dialog {

    public BirthdayDialog(Context context) {
        super(context);
    }

    public BirthdayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BirthdayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder implements View.OnClickListener {
        private View contentView;

        private ImageButton closeButton;
        private BirthdayDialog dialog;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_birthday, null);
            closeButton = contentView.findViewById(R.id.btn_birthday_dialog);
            closeButton.setOnClickListener(this);
        }

        private Context context;

        public BirthdayDialog create() {
            dialog = new BirthdayDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);

            // The back key cancels the dialog but touches outside it do not, so the back key and
            // the close button are the ways to leave it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 85% of the screen width, for example 918 px on a 1080 px screen.
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.85);
            window.setAttributes(lp);

            return dialog;
        }

        @Override
        public void onClick(View v) {
            // Dismisses the most recently created dialog; before create, dialog is null and the
            // click does nothing.
            int id = v.getId();
            if (id == R.id.btn_birthday_dialog){
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        }

    }

}
