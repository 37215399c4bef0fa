/*
 * Inflates the layout from getLayoutId in onCreateView and hands it to initView before returning
 * it. In onStart it makes the window background transparent and centers the window.
 */
package com.dortefen.mobile.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog in the middle of the screen built from the subclass's layout; initView binds it.
 */
public abstract class BaseCenterDialog extends DialogFragment {

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Empty by default; it runs each time the view is created, before the view is returned to the
     * fragment.
     */
    public void initView(View contentView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog and its window only exist by onStart. The transparent background lets the
        // layout's own shape show in place of the window's frame.
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
    }
}
