package com.dortefen.mobile.base.common.utils;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.base.app.R;

/**
 * Sets a page's toolbar as its action bar with a back arrow that goes back.
 */
public class ActivityUtils {

    /**
     * The toolbar with id "toolbar" of the page, or null when it has none (the window's action
     * bar, if any, then gets the back arrow).
     */
    public static Toolbar initToolbar(AppCompatActivity activity) {
        return initCustomToolbar(activity, R.id.toolbar);
    }

    public static Toolbar initCustomToolbar(AppCompatActivity activity, int toolbarId) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar != null) {
            initToolbarBack(activity, toolbar);
        } else if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return toolbar;
    }

    public static void initToolbarBack(final AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Closes a dialog-like activity without a transition animation.
     */
    public static void closeDialogAcitvityTrans(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}
