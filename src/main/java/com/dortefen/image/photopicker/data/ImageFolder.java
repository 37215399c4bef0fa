package com.dortefen.image.photopicker.data;

import java.util.ArrayList;

/**
 * One folder (media store bucket) of the device's images, or the folder of all images. Paths are
 * kept newest first; the first one is the folder's cover.
 */
public class ImageFolder {

    private final String name;
    private final ArrayList<String> images = new ArrayList<>();

    public ImageFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getCover() {
        return images.isEmpty() ? null : images.get(0);
    }
}
