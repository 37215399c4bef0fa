/*
 * Called with the message each time its attachment's send progress changes.
 */
package com.dortefen.wchat.lib.msg;

public interface UploadListener {
    void onUploading(Message message);
}
