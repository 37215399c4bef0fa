package com.dortefen.mobile.imkit.widget.dialog.inter;

import android.view.animation.Animation;

/** An AnimationListener that does nothing unless a method is overridden. */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
