package com.dortefen.mobile.widget.video;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Chained access to the child views of one root: id() picks a view, the other calls act on it and
 * do nothing when the root has no view with that id.
 */
public class LayoutQuery {
    private final Activity activity;
    private final View root;
    private View view;

    public LayoutQuery(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public LayoutQuery id(int id) {
        view = root != null ? root.findViewById(id) : activity.findViewById(id);
        return this;
    }

    public LayoutQuery image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public LayoutQuery background(int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public LayoutQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
