/*
 * Builds dialogs whose content comes from a layout resource supplied by a subclass, and places the
 * window either centered or as a full-width panel at the bottom. Every constructor runs setup,
 * which inflates the layout, adjusts the window for the chosen mode and installs the inflated view
 * as content. The inflated view is kept in mContentView for subclasses.
 */
package com.dortefen.mobile.plugin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;

import com.dortefen.mobile.plugin.widget.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 从布局构造Dialog基类
 * @see DiloagLocationStyle
 */
public abstract class BaseLayoutGravityDialog extends Dialog {
    /**
     * Root of the inflated layout. It is assigned inside the constructor, so subclasses can use it
     * as soon as their super call returns.
     */
    protected View mContentView;

    public static final int DIALOG_CENTER = 0x00000000;
    public static final int DIALOG_BOTTOM = 0x00000001;

    /**
     * Without an explicit style, the dialog opens at the bottom.
     */
    public BaseLayoutGravityDialog(Context context) {
        this(context, DIALOG_BOTTOM);
    }

    /**
     * Runs from the base constructors, so getContentViewId is called before subclass fields are
     * initialized and must return a resource id without relying on them. A mode other than the two
     * constants leaves gravity and size untouched but still sets the content.
     */
    private void setup(Context context, int mode) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mContentView = layoutInflater.inflate(getContentViewId(), null);

        Window window = getWindow();
        switch (mode) {
            case DIALOG_CENTER:
                window.setGravity(Gravity.CENTER);
                break;
            case DIALOG_BOTTOM:
                // 去除边距
                window.getDecorView().setPadding(0, 0, 0, 0);
                // 宽度铺满
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                // Paints the area behind the layout white instead of leaving it to the theme's
                // window background.
                window.getDecorView().setBackgroundColor(Color.WHITE);

                window.setGravity(Gravity.BOTTOM);
                break;
        }

        setContentView(mContentView);
    }

    public BaseLayoutGravityDialog(Context context, @DiloagLocationStyle int style) {
        // Uses the NoTitleDialog style from the widget resources; the three-argument constructor
        // accepts any theme instead.
        super(context, R.style.NoTitleDialog);
        setup(context, style);
    }

    protected @LayoutRes
    abstract int getContentViewId();

    public BaseLayoutGravityDialog(Context context, @DiloagLocationStyle int style, int themeResId) {
        super(context, themeResId);
        setup(context, style);
    }

    /**
     * 对话框位置样式
     */
    @IntDef({DIALOG_CENTER, DIALOG_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DiloagLocationStyle {

    }
}
