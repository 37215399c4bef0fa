package com.zenvelor.editor;

import org.json.JSONObject;

/**
 * Events of an Editor, delivered on the main thread.
 */
public interface IEditorListener {
    void onJsonParsed(JSONObject json);

    void onError(int code, String msg);

    void onPlayPrepared();

    void onPlayStarted();

    void onPlaying(long position);

    void onPlayPaused();

    void onPlayResumed();

    void onPlayStopped();

    void onPlayFinished();

    void onAudioTrackStarted();

    void onExportStarted();

    void onExporting(int progress);

    void onExportCanceled();

    void onExportStopped(JSONObject result);
}
