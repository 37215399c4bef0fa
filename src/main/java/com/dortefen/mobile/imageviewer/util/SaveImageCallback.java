/*
 * The outcome of a save: onSuccess gets the written path, and onFail carries no detail.
 */
package com.dortefen.mobile.imageviewer.util;

public interface SaveImageCallback {
    void onSuccess(String toFile);
    void onFail();
}
