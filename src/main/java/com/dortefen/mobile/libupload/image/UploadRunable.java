/*
 * Declares a public Runnable in the image upload package.
 */
package com.dortefen.mobile.libupload.image;

public class UploadRunable implements Runnable {
    @Override
    public void run() {
    }

}
