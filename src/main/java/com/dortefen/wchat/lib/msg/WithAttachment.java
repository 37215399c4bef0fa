/*
 * Lets sending code set a content's send progress and attach a listener for progress updates.
 */
package com.dortefen.wchat.lib.msg;

public interface WithAttachment {
    void setSendProgress(float sendProgress);

    void setUploadListener(UploadListener listener);
}
