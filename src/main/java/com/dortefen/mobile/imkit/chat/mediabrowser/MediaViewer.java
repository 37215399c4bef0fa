/*
 * Subclass of ImageViewer that adds nothing beyond a builder constructor.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import com.dortefen.mobile.imageviewer.ImageViewer;

public class MediaViewer extends ImageViewer {
    protected MediaViewer(Builder builder) {
        super(builder);
    }
}
