package com.dortefen.mobile.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/** A view shown by a guide overlay, placed relative to its anchor. */
public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
