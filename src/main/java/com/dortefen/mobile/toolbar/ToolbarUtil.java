package com.dortefen.mobile.toolbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.widget.R;

/**
 * Makes the Toolbar of an activity's layout its action bar, with a back arrow that leaves the
 * page. The toolbar is the view with id "toolbar", else the first Toolbar of the content. A layout
 * without one keeps the window's action bar, which takes the title and the back arrow (its home
 * item, which BaseActivity answers by going back).
 */
public class ToolbarUtil {

    public static Toolbar initToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            toolbar = findToolbar(activity.findViewById(android.R.id.content));
        }
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }
        return toolbar;
    }

    public static Toolbar initToolbar(AppCompatActivity activity, @StringRes int title) {
        Toolbar toolbar = initToolbar(activity);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
        return toolbar;
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
