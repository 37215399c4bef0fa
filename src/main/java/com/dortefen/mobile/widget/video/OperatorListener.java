package com.dortefen.mobile.widget.video;

/** The forward and save buttons of the media previews. */
public interface OperatorListener {
    void forward();

    void save();
}
