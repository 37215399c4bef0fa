/*
 * Filters the given paths to existing files on the caller's thread, then uploads them together on
 * the log module's background thread through RemoteConfigFetcher, logging the result code.
 */
package com.dortefen.wblog.upload;

import com.dortefen.wblog.log.ExecutorHolder;
import com.dortefen.wblog.log.Logger2;
import com.dortefen.wblog.log.UploadCallBack;
import com.dortefen.wblog.remote.RemoteConfigFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the files at the given paths that exist, in the background.
 */
public class FileUploader {

    private final RemoteConfigFetcher fetcher;

    public FileUploader(RemoteConfigFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public void upload(String... paths) {
        final List<String> existing = new ArrayList<>();
        for (String path : paths) {
            if (path != null && new File(path).isFile()) {
                existing.add(path);
            }
        }
        // With no existing file, nothing is queued and no request is made.
        if (existing.isEmpty()) {
            return;
        }
        // Sent with category 0 and tag command; the result is only written to the debug log.
        ExecutorHolder.executor.execute(() -> fetcher.uploadFiles(new UploadCallBack() {
            @Override
            public void done(int code, String content) {
                Logger2.debug("FileUploader", "upload " + existing + " : " + code);
            }
        }, 0, "command", existing.toArray(new String[0])));
    }
}
