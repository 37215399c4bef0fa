/*
 * Builds a title-less dialog pinned to the bottom of the screen, full width and as tall as its
 * content, on a white background; the private constructor leaves Builder as the only way to get
 * one.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet at the bottom of the screen holding the given content.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(activity);
            // The title feature must be requested before setContentView, or Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // contentView must be set on the Builder before create; it becomes the dialog's whole
            // content.
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // An opaque white background replaces the theme's framed one, so together with the
                // MATCH_PARENT width the sheet can run edge to edge.
                window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
