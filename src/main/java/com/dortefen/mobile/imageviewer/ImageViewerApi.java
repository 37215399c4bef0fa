package com.dortefen.mobile.imageviewer;

import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;

/**
 * Entry of the image viewer that the user's paths call at sign-in: init gives it the user's image
 * folder, where saved pictures go (created if absent).
 */
public class ImageViewerApi {

    public static void init(String imageFolderPath) {
        ImageViewerUtil.setSaveImgDir(imageFolderPath);
    }
}
