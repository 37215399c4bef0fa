/*
 * Pairs a View with a flag telling whether that view is to be removed or added, and lets callers
 * replace either value through setters.
 */
package com.dortefen.customview.sticky;

import android.view.View;

public class ViewOperation {
    private View view;
    private boolean remove;// 判断该view是否需要移除，还是添加

    public ViewOperation(View view, boolean remove) {
        super();
        this.view = view;
        this.remove = remove;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

}
