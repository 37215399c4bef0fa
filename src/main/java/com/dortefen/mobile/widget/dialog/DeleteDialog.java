/*
 * Shows a dialog with one tappable text row and forwards its click to a listener supplied by the
 * caller. It also keeps a slot where the caller can store any object between showing the dialog
 * and handling the tap. The Builder inflates the layout and attaches the click handler in its
 * constructor. Chained setters collect the text, the cancelable flag and the listener, and
 * create() applies them to a new dialog sized to 80% of screen width.
 */
package com.dortefen.mobile.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.widget.R;

public class DeleteDialog extends Dialog {

    public DeleteDialog(Context context) {
        super(context);
    }

    public DeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds whatever the caller stores; nothing in this class reads it except the getter.
     */
    private Object mTmpData;

    public void clearTmpData() {
        mTmpData = null;
    }

    public Object getTmpData() {
        return mTmpData;
    }

    public void setTmpData(Object tmpData) {
        this.mTmpData = tmpData;
    }

    public static interface OnDialogClickListener {
        void onClick(View view);
    }

    public static class Builder {

        private Context mContext;
        private View mContentView;
        private TextView tvContent;

        private String content;
        private boolean mCancelable = true;

        private OnDialogClickListener mListener;

        public Builder(Context context) {
            this.mContext = context;

            mContentView = LayoutInflater.from(context).inflate(R.layout.imkit_dialog_delete, null);
            tvContent = (TextView) mContentView.findViewById(R.id.tv_dialog_delete);
            // The listener is looked up at click time, so it can be set after construction; with
            // no listener the tap does nothing. The dialog is not dismissed here.
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(tvContent);
                    }
                }
            });
        }


        public DeleteDialog create() {
            DeleteDialog deleteDialog = new DeleteDialog(mContext);
            // The text is applied here rather than in setContent, so the content set last before
            // create() is the one shown.
            tvContent.setText(content);
            deleteDialog.setContentView(mContentView);
            deleteDialog.setCancelable(mCancelable);
            // Touching outside is set to cancel no matter what mCancelable holds.
            deleteDialog.setCanceledOnTouchOutside(true);
            Window mWindow = deleteDialog.getWindow();
            if (mWindow != null) {
                // 对话框宽度为屏幕宽度的 80%
                WindowManager.LayoutParams wl = mWindow.getAttributes();
                wl.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
                mWindow.setAttributes(wl);
            }
            return deleteDialog;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            mListener = listener;
            return this;
        }

    }
}
