/*
 * Declares media upload hooks and a pluggable video compressor. Images and files are uploaded by
 * local path, and progress and completion are reported to listener objects. The VideoCompressProxy
 * is stored and read back through a setter and getter pair, so the host app can supply its own
 * compressor. The file and video type strings label what kind of upload uploadFile performs.
 */
package com.dortefen.wchat.lib;

import androidx.annotation.NonNull;

import com.dortefen.wchat.api.bean.UploadResultInfo;

public interface IMediaService {

    interface UploadAudioListener{
        void onProgress(int progress, int fileId);

        void done(int code, String extra, String url);

    }

    interface UploadImageListener{
        void onProgress(int progress);

        void done(int code, String desc, String url);
    }

    /**
     * Progress is reported as a byte offset against the total size rather than the
     * percentage-style int used by UploadImageListener. onGetFileId hands over the session file
     * id.
     */
    interface UploadFileListener {
        void onGetFileId(String session_fid);

        void onProgress(int lastOffset, int maxFileSize);

        void done(int code, String desc, UploadResultInfo info);
    }

    String FILE_TYPE_DEFAULT = "file";
    String FILE_TYPE_VIDEO = "video";

    void uploadImage(@NonNull String imgPath, UploadImageListener uploadImageListener);

    void uploadFile( @NonNull String filePath,  String type, int flag, String suffix, UploadFileListener fileListener);

    /**
     * Takes a file id and last offset alongside the path, the same kinds of values
     * UploadFileListener reports.
     */
    void pauseUpload(String filePath, String fileid, int lastOffset, UploadFileListener fileListener);


    /**
     * The limit is a long, and getMaxSharedFileSize reads back the same kind of value.
     */
    void setMaxSharedFileSize(long unit);

    long getMaxSharedFileSize();

    VideoCompressProxy getVideoCompressProxy();
    void setVideoCompressProxy(VideoCompressProxy proxy);

    interface  VideoCompressListener{
        void onProcess(int percent);
        void onSuccess(String videoPath);
        void onError(int code);

    }

    /**
     * Both methods take the original video path and a listener. The listener reports percent
     * progress, the output path on success, or an int error code.
     */
    public interface VideoCompressProxy {
        void startCompress(String originalVideoPath, VideoCompressListener listener);

        void cancelCompress(String originalVideoPath, VideoCompressListener listener);
    }

}
