/*
 * Starts image and file uploads and pauses file uploads through native calls made with the client
 * handle, and turns upload events back into callback calls. Each public method wraps its native
 * call in a Runnable handed to InternalCallHelper. The static handleMessage receives events routed
 * by ClientInternal's EventHandler: arg2 selects the kind of event (0 progress, 1 done, and for
 * file uploads 2 file id), arg1 carries progress and obj carries the payload.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.ICommonTools;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.lang.ref.WeakReference;

public class CommonToolsImp extends ObjectImp implements ICommonTools{
    /**
     * These codes sit in the ranges ClientInternal routes here: 0x4002 in the common-tools range,
     * 0x5002 and 0x5003 in the upload range.
     */
    private static final int MSG_UPLOAD_CALLBACK = 0x4002;
    private static final int MSG_UPLOAD_LISTENER = 0x5002;
    private static final int MSG_FILE_UPLOAD_LISTENER = 0x5003;

    public CommonToolsImp(WeakReference<ClientInternal> clientInternalWeakReference) {
        super(clientInternalWeakReference);
    }

    private static native void uploadImageAsync(long client, String filePath, Object callback);

    private static native void uploadFileAsync(long client, String filePath, String biz, int media_type, String ext, String mime_type, Object listener);

    private static native void pauseUploadFile(long client, String server_id, String token_id, int media_type);

    /**
     * Runs on ClientInternal's handler thread; a wrong payload type falls back to a default value
     * instead of throwing.
     */
    public static void handleMessage(Message msg) {
        CallbackHolder holder = (CallbackHolder) msg.obj;
        Define.ErrorInfo errorInfo = (Define.ErrorInfo) holder.getErrorInfo();
        Object obj = holder.getObj();
        switch (msg.what) {
            case MSG_UPLOAD_CALLBACK:
                Define.UploadCallback uploadCallback = (Define.UploadCallback) holder.getCallback();
                // Stays empty when obj is not a String, so done receives "" rather than null.
                String path = "";
                if (msg.arg2 == 0) {
                    uploadCallback.done(msg.arg1);
                }
                // These are separate ifs, not else branches, so an arg2 outside 0 and 1 calls
                // nothing.
                if (msg.arg2 == 1) {
                    if (obj instanceof String) {
                        path = (String) obj;
                    }
                    uploadCallback.done(errorInfo, path);
                }
                break;
            case MSG_UPLOAD_LISTENER:
                Define.UploadListener uploadListener = (Define.UploadListener) holder.getCallback();
                String fileId = "";
                if (obj instanceof String) {
                    fileId = (String) obj;
                }
                if (msg.arg2 == 0) {
                    // The progress event sends the id as text, and it is converted to an int for
                    // onProgress.
                    uploadListener.onProgress(msg.arg1, StringUtil.parseInt(fileId));
                }
                if (msg.arg2 == 1) {
                    uploadListener.onDone(errorInfo, fileId);
                }
                break;
            case MSG_FILE_UPLOAD_LISTENER:
                Define.FileUploadListener fileUploadListener = (Define.FileUploadListener) holder.getCallback();
                // Stays null when obj is not an UploadResultInfo, so onDone can receive null.
                UploadResultInfo uploadResultInfo = null;
                String bizId = "";
                if (msg.arg2 == 0) {
                    if (obj instanceof String) {
                        bizId = (String) obj;
                    }
                    fileUploadListener.onProgress(msg.arg1, StringUtil.parseInt(bizId));
                }
                if (msg.arg2 == 1) {
                    if (obj instanceof UploadResultInfo) {
                        uploadResultInfo = (UploadResultInfo) obj;
                    }
                    fileUploadListener.onDone(errorInfo, uploadResultInfo);
                }
                // arg2 of 2 reports the id carried in obj through onGetFileId, without any
                // progress value.
                if (msg.arg2 == 2) {
                    if (obj instanceof String) {
                        bizId = (String) obj;
                    }
                    fileUploadListener.onGetFileId(bizId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadImageAsync(final String filePath, final Define.UploadCallback callback){
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                CommonToolsImp.uploadImageAsync(getClientPtr(), filePath, callback);
            }
        },false);
    }
    @Override
    public void uploadFileAsync(final String filePath, final String biz, final int media_type, final String ext, final String mime_type, final Define.FileUploadListener listener){
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                // Maps the MIME type to an extension with a leading dot, e.g. "image/png" gives
                // "png" and then ".png". An empty mime_type leaves "", and a type MimeTypeMap does
                // not know returns null, which is passed on unchanged.
                String defExt = "";
                if (!TextUtils.isEmpty(mime_type)) {
                    defExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime_type);
                    if (!TextUtils.isEmpty(defExt)) {
                        defExt = "." + defExt;
                    }
                }
                CommonToolsImp.uploadFileAsync(getClientPtr(), filePath, biz, media_type, ext, defExt, listener);
            }
        },false);
    }
    @Override
    public void pauseFileUpload(final String file_server_id, final String token_id, final int media_type){
        new InternalCallHelper().Call(new Runnable() {
            @Override
            public void run() {
                CommonToolsImp.pauseUploadFile(getClientPtr(), file_server_id, token_id, media_type);
            }
        },false);
    }
}
