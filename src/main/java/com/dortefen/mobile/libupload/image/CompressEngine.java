/*
 * Contract that maps an image path to the path to upload.
 */
package com.dortefen.mobile.libupload.image;

interface CompressEngine {
    String compressImage(String path);
}
