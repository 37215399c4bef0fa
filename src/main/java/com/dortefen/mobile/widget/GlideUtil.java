/*
 * Ties Glide loading to RecyclerView scrolling: fast scrolling pauses image requests for the given
 * context, and slower scrolling or coming to rest resumes them. Each callback first checks that
 * the context can still be used with Glide.
 */
package com.dortefen.mobile.widget;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class GlideUtil {
    /**
     * Vertical distance in pixels per onScrolled callback above which requests are paused.
     */
    private static final int SCROLL_DISTANCE = 30;

    /**
     * Adds a new listener on every call, so calling this twice on one list registers two
     * listeners.
     */
    public static void glideScrollLoad(Context context, RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动停止时恢复加载
                if (!isValidContextForGlide(context)) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(context).resumeRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动过快时暂停加载，否则恢复加载

                if (!isValidContextForGlide(context)) {
                    return;
                }
                // dy is the distance since the previous callback: 45 px pauses requests and 12 px
                // resumes them.
                if (Math.abs(dy) > SCROLL_DISTANCE) {
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
            }
        });
    }



    /**
     * Returns false for null, or for an Activity that is destroyed or finishing; any other context
     * counts as usable.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return !(activity.isDestroyed() || activity.isFinishing());
        }
        return true;
    }

}
