/*
 * Shows a dialog with two text rows. One row copies a phone number to the system clipboard. The
 * other copies a name and phone joined by a colon. Either row then shows a toast and dismisses the
 * dialog. The nested Builder inflates the layout and wires both click handlers once, in its
 * constructor. create() wraps that same view in a new dialog sized to 80% of screen width. The
 * name and phone live in static fields written by the dialog's setters, so every instance and
 * every Builder reads the most recent values, and they must be set before a row is tapped.
 */
package com.dortefen.mobile.widget.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.widget.R;

public class CopyPhoneNameDialog extends Dialog {
    /**
     * Static, so shared by all instances and read directly by the Builder's click handlers; null
     * until a setter runs.
     */
    private static String name;
    private static String phone;

    /**
     * Writes the shared static field despite the instance syntax, then returns this for chaining.
     */
    public CopyPhoneNameDialog setName(String name) {
        this.name = name;
        return this;
    }

    public CopyPhoneNameDialog setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public CopyPhoneNameDialog(Context context) {
        super(context);
    }

    public CopyPhoneNameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context mContext;
        private View mContentView;
        /**
         * Holds the dialog from the latest create() call; before the first call it is null, so a
         * tap only copies and shows the toast.
         */
        private CopyPhoneNameDialog dialog;
        private boolean isCancelable = true;
        private boolean isCanceledOnTouchOutside = true;

        private TextView copyPhoneView;
        private TextView copyNameAndPhoneView;

        private final ClipboardManager cm;

        public Builder(Context context) {
            this.mContext = context;
            cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Inflated once per Builder with no parent; the layout's two row ids are reused here
            // with new labels.
            mContentView = LayoutInflater.from(context).inflate(R.layout.imkit_dialog_conversation_item, null);
            copyPhoneView = (TextView) mContentView.findViewById(R.id.top_conversation);
            copyNameAndPhoneView = (TextView) mContentView.findViewById(R.id.delete_conversation);
            copyPhoneView.setText("复制电话");
            copyNameAndPhoneView.setText("复制联系人和电话");

            copyPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the static phone at tap time, so whatever setPhone last stored is
                    // copied.
                    cm.setText(phone);
                    Toast.makeText(mContext, "已复制电话", Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            copyNameAndPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String concatenation turns an unset field into the text null, for example an
                    // unset name and phone 123 give null:123.
                    cm.setText(name + ":" + phone);
                    Toast.makeText(mContext, "已复制联系人姓名和电话", Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        public CopyPhoneNameDialog create() {
            dialog = new CopyPhoneNameDialog(mContext);
            // The one view is reused across create() calls, so it is first removed from any
            // earlier dialog's parent, because Android rejects adding a view that already has a
            // parent.
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            dialog.setContentView(mContentView);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                // For example, a screen 1080 px wide gives 864; the cast truncates any fraction.
                wl.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
                window.setAttributes(wl);
            }
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            isCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

    }
}
