/*
 * Shows a password prompt in a dialog and hands the entered text to a confirm listener. Builder
 * inflates the layout, handles both buttons itself, and create() builds a cancelable dialog around
 * that view, keeping a reference to it. The dialog learns of its builder only through setBuilder,
 * and both dismiss() clearing the text and show() raising the keyboard depend on that call.
 * Confirm never closes the dialog, while cancel dismisses it and empties the field.
 */
package com.dortefen.mobile.imkit.chat.redpacket.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.imkit.R;

public class VerifyPasswordDialog extends Dialog {
    private Context mContext;
    private Builder mBuilder;
    public VerifyPasswordDialog(Context context) {
        super(context);
    }

    public VerifyPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void dismiss() {
        // The soft keyboard is explicitly hidden, and only when focus is on a
        // TextView (the EditText included) before the window goes.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
        // Without setBuilder the typed password stays in the field across dismiss and show.
        if(mBuilder != null){
            mBuilder.clear();
        }
        super.dismiss();
    }

    public void setBuilder(Builder builder){
        this.mBuilder = builder;
    }

    @Override
    public void show() {
        super.show();
        // The Handler binds to the calling thread's Looper, so show() must run on a Looper thread.
        // The keyboard request runs 100 ms later, after show() has returned, rather than inside
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 100);
    }

    public void showSoftInput() {
        // Without setBuilder this does nothing, so no keyboard appears.
        if(mBuilder != null){
            mBuilder.showSoftInput();
        }
    }

    public static class Builder implements View.OnClickListener{
        private OnConfirmClickListener mConfirmListener;
        private Context mContext;
        private View mView;
        private EditText editText;
        private TextView cancel;
        private TextView confirm;
        private VerifyPasswordDialog dialog;
        public Builder(Context context) {
            mContext = context;
            // The view is inflated once per builder with no parent and later becomes the dialog's
            // content in create().
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_verify_password, null);
            cancel = (TextView) mView.findViewById(R.id.tv_verify_password_cancel);
            confirm = (TextView) mView.findViewById(R.id.tv_verify_password_comfirm);
            editText = (EditText) mView.findViewById(R.id.edit_verify_password);
            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);
        }

        public void clear(){
            editText.setText("");
        }

        /**
         * Each call makes a new dialog and overwrites the stored reference, so cancel only
         * dismisses the latest one.
         */
        public VerifyPasswordDialog create() {
            dialog = new VerifyPasswordDialog(mContext, R.style.BaseDialog);
            dialog.setContentView(mView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Confirm does nothing while no listener is set. With a listener, empty text shows a
            // toast and stops, so the listener only ever receives non-empty text.
            if (id == R.id.tv_verify_password_comfirm) {
                if (mConfirmListener != null) {
                    if(TextUtils.isEmpty(editText.getText().toString())){
                        Toast.makeText(mContext,"请输入密码",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mConfirmListener.onConfirmClick(v,editText.getText().toString());
                }
            } else if (id == R.id.tv_verify_password_cancel) {
                // Clearing here empties the field even when setBuilder was never called and
                // dismiss() therefore skipped clear().
                dialog.dismiss();
                editText.setText("");
            }
        }
        /**
         * Returns the builder so calls can be chained before create().
         */
        public Builder setConfirmListener(OnConfirmClickListener listener){
            mConfirmListener = listener;
            return this;
        }
        public void showSoftInput() {
           // Uses the builder's own context and the password EditText.
           KeyboardUtils.showSoftInput(mContext,editText);
        }
    }
    /**
     * Gets the clicked confirm view and the password text, which is always non-empty.
     */
    public interface OnConfirmClickListener{
        void onConfirmClick(View view, String password);
    }
}
