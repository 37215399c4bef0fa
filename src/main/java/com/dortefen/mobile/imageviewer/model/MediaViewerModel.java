/*
 * Holds one media item shown by the viewer: a file name, an image path with derived thumbnail and
 * full paths, a byte size, and flags plus a URL and a local path for videos. Setting the image
 * path also sets the full path. The thumbnail path is rebuilt from the image path and the suffix
 * on each read, so the suffix may be changed before or after the path is set.
 */
package com.dortefen.mobile.imageviewer.model;

import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;

public class MediaViewerModel {
    /**
     * Appended to the image path by getThumbPath unless setThumbSuffix replaces it.
     */
    private static final String DEFAULT_THUMB_SUFFIX = "?h=200&w=200&ss=1&cpos=middle";
    /**
     * Never applied inside this class; callers read it through getDefaultFullSuffix.
     */
    private static final String DEFAULT_FULL_SUFFIX = "?h=800&w=800&ss=1&cpos=middle";
    private String fileName;
    private String imagePath;
    private String thumbPath;
    private String fullPath;
    private long size;
    private String thumbSuffix = DEFAULT_THUMB_SUFFIX;
    private boolean full = false;
    private boolean video = false;
    private String videoUrl;
    private String videoLocalPath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // The full path has no setter of its own, so it always mirrors the last image path set.
        this.fullPath = imagePath;
    }

    public long getSize() {
        return size;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    public static String getDefaultFullSuffix() {
        return DEFAULT_FULL_SUFFIX;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * For example a size of 2048 gives "2.0KB".
     */
    public String getSizeString() {
        return ImageViewerUtil.getFileSize(size);
    }

    public String getThumbPath() {
        // With no image path, the last computed value, or null, is returned unchanged.
        if (imagePath != null) {
            thumbPath = imagePath + thumbSuffix;
        }
        return thumbPath;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }
}
