/*
 * Ties Glide image loading in a RecyclerView to scrolling: a scroll listener pauses requests while
 * the list moves fast and resumes them when it slows or stops. Each callback first checks that the
 * context is still usable, so no Glide call runs for a finishing or destroyed Activity.
 */
package com.dortefen.mobile.search.utils;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public final class GlideUtil {

    private GlideUtil() {}

    /**
     * Pixels per scroll callback; a vertical step larger than this counts as fast scrolling.
     */
    private static final int SCROLL_THRESHOLD = 30;

    public static void glideScrollLoad(Context context, @NotNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isValidContextForGlide(context)) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止
                    Glide.with(context).resumeRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isValidContextForGlide(context)) {
                    return;
                }
                // Example: a dy of 45 pauses loading and a dy of -12 resumes it; only vertical
                // movement is measured.
                if (Math.abs(dy) > SCROLL_THRESHOLD) {
                    // 滑动中暂停
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
            }
        });
    }

    /**
     * Null is rejected, an Activity is rejected once it is destroyed or finishing, and any other
     * non-null context is accepted.
     */
    @Contract("null -> false")
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
}
