/*
 * Builds a loading dialog that shows a progress wheel and a notice text. The Builder inflates the
 * content layout once, in its constructor, so its setters change those views directly. create()
 * then wraps that same view in a new dialog each time it is called, and show() is create()
 * followed by displaying the dialog.
 */
package com.dortefen.mobile.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.dortefen.mobile.plugin.widget.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int style) {
        super(context, style);
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final TextView noticeView;
        private final ProgressWheel progressWheel;
        private boolean cancelable = true;
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent so create() can attach it to a dialog later. If the layout
            // lacks either id, noticeView or progressWheel stays null, which every setter checks
            // for.
            contentView = inflater.inflate(R.layout.view_loadingview_dialog_loading, null);
            noticeView = contentView.findViewById(R.id.dialog_notice);
            progressWheel = contentView.findViewById(R.id.dialog_progress_wheel);
        }

        public LoadingDialog create() {
            LoadingDialog mLoadingDialog = new LoadingDialog(context, R.style.LoadingDialog);
            // The same content view is reused by every create() call, so it is first detached from
            // any earlier dialog; a view can have only one parent, and attaching it twice would
            // throw.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            mLoadingDialog.setContentView(contentView);
            // cancelable controls only the back key; the next line stops touches outside the
            // dialog from ever dismissing it.
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            return mLoadingDialog;
        }

        public LoadingDialog show() {
            LoadingDialog mLoadingDialog = create();
            if (mLoadingDialog != null)
                mLoadingDialog.show();
            return mLoadingDialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNotice(@NonNull String txt) {
            if (noticeView != null) {
                noticeView.setText(txt);
            }
            return this;
        }

        public Builder setNotice(@StringRes int resId) {
            if (noticeView != null) {
                noticeView.setText(resId);
            }
            return this;
        }

        public Builder setNoticeColor(@ColorInt int color) {
            if (noticeView != null) {
                noticeView.setTextColor(color);
            }
            return this;
        }

        public Builder setProgressColor(@ColorInt int color) {
            if (progressWheel != null) {
                progressWheel.setBarColor(color);
            }
            return this;
        }

    }
}
