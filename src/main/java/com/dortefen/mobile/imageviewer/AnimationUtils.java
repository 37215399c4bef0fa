/*
 * Static helper that toggles a view between shown and gone with an alpha fade lasting the system
 * double-tap timeout.
 */
package com.dortefen.mobile.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewConfiguration;

final class AnimationUtils {

    private AnimationUtils() {
        throw new AssertionError();
    }

    static void toggleFade(final View view) {

        // INVISIBLE counts as not visible, so such a view fades in.
        final boolean visible = view.getVisibility() == View.VISIBLE;

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha",
                visible ? 1.0f : 0f,
                !visible ? 1.0f : 0);

        animator.setDuration(ViewConfiguration.getDoubleTapTimeout());

        // Fading out hides the view only when the animation ends; fading in shows it first so the
        // fade can be seen.
        if (visible) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }

        animator.start();
    }
}
