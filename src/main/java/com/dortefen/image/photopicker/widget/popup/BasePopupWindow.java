/*
 * Base class for popup windows that inflates the given layout as the focusable popup content,
 * gives it a transparent background and keeps the context and anchor view for subclasses, which
 * build their views in initView and decide placement in show.
 */
package com.dortefen.image.photopicker.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * PopupView的抽象父类
 *
 */
abstract class BasePopupWindow extends PopupWindow {
	Context mContext;
	View mAnchorView;

	BasePopupWindow(Context ctx, @LayoutRes int layoutId, View anchorView, int width, int height) {
		// The popup is created focusable, so it takes key events and the back key while it is
		// shown.
		super(View.inflate(ctx, layoutId,null), width, height, true);
		init(ctx, anchorView);
		// initView runs inside this constructor, before any subclass field initializers or
		// subclass constructor body, so subclass fields with initializers would overwrite what
		// initView assigns.
		initView();
	}

	private void init(Context ctx, View anchorView) {
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mContext = ctx;
		mAnchorView = anchorView;
	}

	protected abstract void initView();

	public abstract void show();
}
