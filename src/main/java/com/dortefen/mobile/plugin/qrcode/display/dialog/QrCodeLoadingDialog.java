/*
 * Shows a cancelable loading dialog whose wheel view spins for as long as the dialog is visible.
 * The constructor inflates the layout and builds the rotation animator but does not start it. show
 * starts the animator, first rebuilding it if an earlier dismiss discarded it. dismiss ends the
 * animator and drops it, so a stopped animator is never restarted.
 */
package com.dortefen.mobile.plugin.qrcode.display.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dortefen.mobile.plugin.qrcode.R;

public class QrCodeLoadingDialog extends Dialog {
    private ObjectAnimator mRotation;

    public QrCodeLoadingDialog(Context context) {
        this(context, R.style.QrcodeLoadingDialog);
    }

    public QrCodeLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        create(context);
    }

    private void create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.qrcode_view_loading, null);
        setContentView(view);
        setCancelable(true);
        // The back key closes the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);

        View wheel = view.findViewById(R.id.qrcode_dialog_wheel);
        startAnimation(wheel);
    }

    private void startAnimation(View view) {
        // Turns the wheel one full circle, from 0 to 360 degrees, every 1400 ms at constant speed,
        // and repeats until end is called.
        mRotation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        mRotation.setRepeatCount(ObjectAnimator.INFINITE);
        mRotation.setDuration(1400);
        mRotation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mRotation != null) {
            mRotation.end();
            mRotation = null;
        }
    }

    @Override
    public void show() {
        super.show();
        if (mRotation == null) {
            // mRotation is null here only after a dismiss, so a dialog shown again looks up the
            // wheel and builds a fresh animator.
            startAnimation(findViewById(R.id.qrcode_dialog_wheel));
        }
        if (mRotation != null) {
            mRotation.start();
        }
    }
}
