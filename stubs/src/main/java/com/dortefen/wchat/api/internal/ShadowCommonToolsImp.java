package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.bean.UploadResultInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the native upload methods of CommonToolsImp (libwchat): the file is kept by
 * ImServer, progress is reported as it is copied, and the answer says where it is kept.
 */
@Implements(CommonToolsImp.class)
public class ShadowCommonToolsImp {
    private static final int UPLOAD_CALLBACK = 0x4002, FILE_UPLOAD_LISTENER = 0x5003;

    @Implementation
    protected static void uploadImageAsync(long client, String filePath, final Object callback) {
        try {
            String url = ImEngine.server().keepFile(filePath, (done, total) -> {
            });
            ImEngine.post(UPLOAD_CALLBACK, (int) new File(filePath).length(), 0, ImEngine.ok(), null, callback);
            ImEngine.post(UPLOAD_CALLBACK, 0, 1, ImEngine.ok(), url, callback);
        } catch (IOException e) {
            ImEngine.post(UPLOAD_CALLBACK, 0, 1, ImEngine.error(ImServer.ERROR_NOT_FOUND, e.getMessage()), null, callback);
        }
    }

    @Implementation
    protected static void uploadFileAsync(long client, String filePath, String biz, int media_type, String ext, String mime_type, final Object listener) {
        String fileId = biz + "-" + System.nanoTime();
        ImEngine.post(FILE_UPLOAD_LISTENER, 0, 2, ImEngine.ok(), fileId, listener);
        try {
            UploadResultInfo result = new UploadResultInfo();
            result.url = ImEngine.server().keepFile(filePath, (done, total) ->
                    ImEngine.post(FILE_UPLOAD_LISTENER, (int) done, 0, ImEngine.ok(), String.valueOf(total), listener));
            result.file_size = new File(filePath).length();
            ImEngine.post(FILE_UPLOAD_LISTENER, 0, 1, ImEngine.ok(), result, listener);
        } catch (IOException e) {
            ImEngine.post(FILE_UPLOAD_LISTENER, 0, 1, ImEngine.error(ImServer.ERROR_NOT_FOUND, e.getMessage()), null, listener);
        }
    }

    @Implementation
    protected static void pauseUploadFile(long client, String server_id, String token_id, int media_type) {
    }
}
