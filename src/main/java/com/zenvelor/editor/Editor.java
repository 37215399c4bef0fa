/*
 * Fronts a video editing session. A PlayerController drives preview playback on a
 * CustomGLSurfaceView, an ExportManager writes output, and nearly every public method forwards to
 * one of them behind a null check. Callbacks from both come in through PlayerListener and
 * ExporterListener, which wrap them as Messages posted to a ListenerHandler on the main looper, so
 * IEditorListener methods run on the main thread. Volume, speed, rotation and display mode are
 * cached in fields and copied into ExportConfig objects at export time. The last known edit JSON
 * is kept as a fallback export source, and release tears the session down.
 */
package com.zenvelor.editor;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.other.MemorySafetyHandler;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.struct.ErrorStruct;
import com.zenvelor.core.util.LogUtils;
import com.zenvelor.editor.render.ExportManager;
import com.zenvelor.editor.render.PlayerController;

import org.json.JSONObject;

/**
 * Holds at most one player; when it was never created, the player-facing methods do nothing or
 * return false, -1 or null.
 */
public class Editor {
    public static final int TIMELINE_STATE_PARSING = 1;
    public static final int TIMELINE_STATE_IDLE = 2;
    public static final int TIMELINE_STATE_PREPARING = 3;
    public static final int TIMELINE_STATE_RENDER_PREPARED = 16;
    public static final int TIMELINE_STATE_RENDERING = 17;
    public static final int TIMELINE_STATE_RENDER_PAUSED = 18;
    public static final int TIMELINE_STATE_RENDER_END = 19;

    /**
     * Cleared by release; the handler checks it before every dispatch, so events still queued
     * after release are dropped.
     */
    private IEditorListener listener;
    private ListenerHandler handler;
    /**
     * Created on every construction, unlike player, and set to null by release.
     */
    private ExportManager exporter;
    /**
     * Null unless the constructor received both a preview and parameters, and null again after
     * release.
     */
    private PlayerController player;
    private EditorParameters parameters;

    /**
     * Cached playback settings; the export overloads that take an ExportConfig copy them into it,
     * so exports follow the latest values set here.
     */
    private float videoVolume = 0.5f;
    private float musicVolume = 0.5f;
    private float playSpeed = 1f;
    private int playDegree = 0;
    private int displayMode = 1;
    /**
     * Stored by a successful loadJson and refreshed from the player before each export; stays null
     * if neither has happened.
     */
    private JSONObject editJson;

    /**
     * Has no effect without a player, and unlike the playback settings the value is not cached for
     * export.
     */
    public void setNeedEntopTextsLayer(boolean needEntopTextsLayer) {
        if (player != null) {
            player.setNeedEntopTextsLayer(needEntopTextsLayer);
        }
    }

    /**
     * Registers the context globally before anything else, then builds the handler on the main
     * looper so callbacks reach the listener on the UI thread. Without a preview or parameters no
     * player exists, and only export and compress do any work.
     */
    public Editor(Context context, CustomGLSurfaceView preview, EditorParameters parameters, final IEditorListener listener) {
        AndroidGlobalResource.registerApplication(context);
        this.listener = listener;
        handler = new ListenerHandler(this, Looper.getMainLooper());
        if (preview != null && parameters != null) {
            this.parameters = parameters;
            player = new PlayerController(preview, parameters, new Editor.PlayerListener());
        }
        exporter = new ExportManager();
        exporter.setExportListener(new Editor.ExporterListener());
    }

    public void generateRecord(boolean needAudioTrack) {
        if (player != null) {
            player.generateRecord(needAudioTrack);
        }
    }

    /**
     * Cached for later exports even when there is no player to receive it now.
     */
    public void setPlayDegree(int degree) {
        playDegree = degree;
        if (player != null) {
            player.setDegree(degree);
        }
    }

    public void setPlayDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (player != null) {
            player.setDisplayMode(displayMode);
        }
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * The stored copy is limited to 0..1 by clampVolume, and that stored value is what later
     * exports use.
     */
    public void setVideoVolume(float volume) {
        videoVolume = clampVolume(volume);
        if (player != null) {
            player.setVideoVolume(volume);
        }
    }

    /**
     * Same clamping as setVideoVolume applies to the stored music volume.
     */
    public void setMusicVolume(float volume) {
        musicVolume = clampVolume(volume);
        if (player != null) {
            player.setMusicVolume(volume);
        }
    }

    /**
     * Null parameters are ignored entirely, so both the stored parameters and the player keep
     * their previous values.
     */
    public void updateEditorParams(EditorParameters parameters) {
        if (parameters == null) {
            return;
        }
        this.parameters = parameters;
        if (player != null) {
            player.updateEditorParams(parameters);
        }
    }

    public void dynamicParseJson(JSONObject json) {
        if (player != null) {
            player.dynamicParseJson(json);
        }
    }

    public void initSeek() {
        if (player != null) {
            player.initSeek();
        }
    }

    /**
     * This and the following editing calls return false when there is no player, so false alone
     * does not tell a missing player from a rejected edit.
     */
    public boolean updateFeatureParams(String type, String params) {
        if (player != null) {
            return player.updateFeatureParams(type, params);
        }
        return false;
    }

    public boolean updateTextTexture(JSONObject json, boolean isRender) {
        if (player != null) {
            return player.updateTextTexture(json, isRender);
        }
        return false;
    }

    public boolean updateGifTexture(JSONObject json, boolean isRender) {
        if (player != null) {
            return player.updateGifTexture(json, isRender);
        }
        return false;
    }

    public boolean changeGlobalFilter(JSONObject json, boolean isRender) {
        if (player != null) {
            return player.changeGlobalFilter(json, isRender);
        }
        return false;
    }

    public boolean changeGlobalWatermark(JSONObject json, boolean isRender) {
        if (player != null) {
            return player.changeGlobalWatermark(json, isRender);
        }
        return false;
    }

    public boolean insertAction(JSONObject json, long startTime, long endTime, boolean isAutoFix) {
        boolean result = false;
        if (player != null) {
            result = player.insertAction(json, startTime, endTime, isAutoFix);
        }
        return result;
    }

    public boolean insertVideoStage(JSONObject json, int currentPartIndex) {
        boolean result = false;
        if (player != null) {
            result = player.insertVideoStage(json, currentPartIndex);
        }
        return result;
    }

    public boolean switchVideoStage(int fromPos, int toPos) {
        boolean result = false;
        if (player != null) {
            result = player.switchVideoStage(fromPos, toPos);
        }
        return result;
    }

    public boolean removeVideoStage(int removeIndex) {
        boolean result = false;
        if (player != null) {
            result = player.removeVideoStage(removeIndex);
        }
        return result;
    }

    public boolean abuseRecord(int startIndex, boolean needDeep) {
        boolean result = false;
        if (player != null) {
            result = player.abuseRecord(startIndex, needDeep);
        }
        return result;
    }

    public boolean showCertainStage(int certainStage) {
        boolean result = false;
        if (player != null) {
            result = player.showCertainStage(certainStage);
        }
        return result;
    }

    public boolean deleteActionsIn(long startTime, long endTime) {
        boolean result = false;
        if (player != null) {
            result = player.deleteActionsIn(startTime, endTime);
        }
        return result;
    }

    /**
     * Returns -1 without a player; otherwise it returns whatever value the player reports.
     */
    public long startDynamicActionAdd(JSONObject json, boolean isAutoPlay) {
        long result = -1;
        if (player != null) {
            result = player.startDynamicActionAdd(json, isAutoPlay);
        }
        return result;
    }

    public boolean finishDynamicActionAdd() {
        boolean result = false;
        if (player != null) {
            result = player.finishDynamicActionAdd();
        }
        return result;
    }

    public boolean restoreRevertAction(int removeIndex) {
        boolean result = false;
        if (player != null) {
            result = player.restoreRevertAction(removeIndex);
        }
        return result;
    }

    public boolean revertEditActionFrom(int certainEditIndex, boolean needCallback) {
        boolean result = false;
        if (player != null) {
            result = player.revertEditActionFrom(certainEditIndex, needCallback);
        }
        return result;
    }

    public boolean revertEditActionWithCount(int recoverCount) {
        boolean result = false;
        if (player != null) {
            result = player.revertEditActionWithCount(recoverCount);
        }
        return result;
    }

    public boolean revertLastEditAction() {
        boolean result = false;
        if (player != null) {
            result = player.revertLastEditAction();
        }
        return result;
    }

    public void reprepare() {
        if (player != null) {
            player.reprepare();
        }
    }

    public boolean startDynamicMusicAdd(JSONObject json) {
        boolean result = false;
        if (player != null) {
            result = player.startDynamicMusicAdd(json);
        }
        return result;
    }

    public boolean startDynamicMusicDel() {
        boolean result = false;
        if (player != null) {
            result = player.startDynamicMusicDel();
        }
        return result;
    }

    /**
     * A null id returns false without reaching the player, unlike the no-argument overload.
     */
    public boolean startDynamicMusicDel(String id) {
        boolean result = false;
        if (player != null) {
            if (id != null) {
                result = player.startDynamicMusicDel(id);
            }
        }
        return result;
    }

    public boolean updateExportTextDirectly(JSONObject json) {
        boolean result = false;
        if (exporter != null) {
            result = exporter.updateExportTextDirectly(json);
        }
        return result;
    }

    /**
     * -1 serves as the no-player result for these getters, getPlayerState included.
     */
    public long getStartAt() {
        long result = -1;
        if (player != null) {
            result = player.getStartAt();
        }
        return result;
    }

    public long getLength() {
        long result = -1;
        if (player != null) {
            result = player.getLength();
        }
        return result;
    }

    /**
     * Null without a player; export relies on the same null to fall back to editJson.
     */
    public JSONObject getCurrentVideoEditJson() {
        JSONObject result = null;
        if (player != null) {
            result = player.getCurrentVideoEditJson();
        }
        return result;
    }

    public int getPlayerState() {
        int result = -1;
        if (player != null) {
            result = player.getState();
        }
        return result;
    }

    public void clearResource() {
        if (player != null) {
            player.clearResource();
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long ms, boolean needDeep) {
        if (player != null) {
            player.seekTo(ms, needDeep);
        }
    }

    public void suspendSeek(boolean suspend) {
        if (player != null) {
            player.suspendSeek(suspend);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Reports true whenever a player exists, because setTimelineRange gives no result to pass on;
     * false only when there is no player.
     */
    public boolean doDynamicClipVideo(long start, long end) {
        if (player != null) {
            player.setTimelineRange(start, end);
            return true;
        }
        return false;
    }

    public void clearMarkRecords(int startPos) {
        if (player != null) {
            player.clearMarkRecords(startPos);
        }
    }

    /**
     * editJson is updated only when the player accepted the JSON, so a failed load leaves the
     * earlier JSON as the export fallback. With no player the result is false and nothing is
     * stored.
     */
    public boolean loadJson(JSONObject json, final String structTag) {
        boolean result = false;
        if (player != null) {
            result = player.loadJson(json, structTag);
        }
        if (result) {
            editJson = json;
        }
        return result;
    }

    /**
     * Builds a config holding only the save path, so the cached volumes, speed, rotation and
     * display mode are not applied as they are in the other overloads. The player's current edit
     * JSON replaces editJson when non-null; otherwise the last loaded JSON is exported.
     */
    public boolean export(String videoSavePath) {
        if (player != null) {
            JSONObject json = player.getCurrentVideoEditJson();
            editJson = (json != null) ? json : editJson;
        }
        ExportConfig config = new ExportConfig.Builder()
                .setVideoSavePath(videoSavePath)
                .build();
        return exporter.export(null, editJson, config);
    }

    /**
     * Copies the five cached playback settings into a non-null caller config, overwriting any
     * values the caller set for them. The JSON source follows the same fallback rule as
     * export(String).
     */
    public boolean export(ExportConfig config) {
        if (config != null) {
            config.setVideoVolume(videoVolume);
            config.setMusicVolume(musicVolume);
            config.setVideoSpeed(playSpeed);
            config.setVideoDegree(playDegree);
            config.setDisplayMode(displayMode);
        }
        if (player != null) {
            JSONObject json = player.getCurrentVideoEditJson();
            editJson = (json != null) ? json : editJson;
        }
        return exporter.export(null, editJson, config);
    }

    /**
     * Exports the JSON passed in rather than editJson, although editJson is still refreshed from
     * the player for later calls.
     */
    public boolean export(final JSONObject json, ExportConfig config) {
        if (config != null) {
            config.setVideoVolume(videoVolume);
            config.setMusicVolume(musicVolume);
            config.setVideoSpeed(playSpeed);
            config.setVideoDegree(playDegree);
            config.setDisplayMode(displayMode);
        }
        if (player != null) {
            JSONObject jsonRes = player.getCurrentVideoEditJson();
            editJson = (jsonRes != null) ? jsonRes : editJson;
        }
        return exporter.export(null, json, config);
    }

    /**
     * Hands the exporter an input path with no edit JSON, the reverse of the export overloads;
     * events come back through ExporterListener like any export.
     */
    public boolean compress(String inputVideoPath, ExportConfig config) {
        return exporter.export(inputVideoPath, null, config);
    }

    public void cancelExport() {
        LogUtils.i("Editor", "cancelExport");
        exporter.cancel();
    }

    /**
     * The player is released before export is cancelled, and the listener is cleared before the
     * handler is released, so messages still queued find no listener and are dropped. The exporter
     * field becomes null, so export, compress and cancelExport must not be called afterwards.
     */
    public void release() {
        LogUtils.i("Editor", "release");
        if (player != null) {
            player.release();
            player = null;
        }

        if (exporter != null) {
            exporter.cancel();
        }
        exporter = null;
        listener = null;
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

    /**
     * Message.obtain takes a pooled message instead of allocating one. The handler field is read
     * once into a local, so the null check and the send use the same object even if release clears
     * the field in between. Primitive payloads such as the long position or int percent are boxed
     * here and unboxed by casts in handleMessage.
     */
    private void sendEvent(int tag, Object object) {
        Message msg = Message.obtain();
        msg.what = tag;
        msg.obj = object;
        ListenerHandler h = handler;
        if (h != null) {
            h.sendMessage(msg);
        }
    }

    /**
     * Posting at the front of the queue lets prepared and started events overtake pending progress
     * or pause messages, so the listener sees them first.
     */
    private void sendFrontEvent(int tag) {
        Message msg = Message.obtain();
        msg.what = tag;
        msg.obj = null;
        ListenerHandler h = handler;
        if (h != null) {
            h.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * Sends a tag with no payload; handleMessage reads obj only for error, parse, rendering,
     * exporting and export-complete tags.
     */
    private void sendEmptyEvent(int tag) {
        ListenerHandler h = handler;
        if (h != null) {
            h.sendEmptyMessage(tag);
        }
    }

    /**
     * Private message tags, separate from the public timeline states even where the numbers
     * coincide; only their uniqueness within the handleMessage switch matters.
     */
    private static final int ERROR_CODE = 0;
    private static final int PARSE_JSON_SUCCESS = 1;

    private static final int RENDER_PREPARED = 16;
    private static final int RENDER_STARTED = 17;
    private static final int RENDER_PAUSED = 18;
    private static final int RENDERING = 19;
    private static final int RENDER_RESUMED = 20;
    private static final int RENDER_STOPPED = 21;
    private static final int RENDER_COMPLETED = 22;

    private static final int EXPORT_START = 33;
    private static final int EXPORTING = 34;
    private static final int EXPORT_COMPLETED = 35;
    private static final int EXPORT_CANCELED = 36;
    private static final int AUDIO_TRACK_STARTED = 37;

    /**
     * Dispatches posted events to the Editor's listener on the looper it was built with. It
     * reaches the Editor only through mOperatedEntityReference, whose get may return null.
     */
    private static class ListenerHandler extends MemorySafetyHandler<Editor> {

        ListenerHandler(Editor holderObject, Looper looper) {
            super(holderObject, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception, whether a ClassCastException from a payload of the wrong type or one
            // thrown by a listener callback, is printed and swallowed rather than propagated out
            // of handleMessage.
            try {
                // A null editor, or a listener cleared by release, drops the message silently.
                final Editor editor = mOperatedEntityReference.get();
                if (editor != null && editor.listener != null) {
                    switch (msg.what) {
                        case ERROR_CODE: {
                            // ERROR_CODE messages always carry an ErrorStruct, built either by
                            // PlayerListener or by ExporterListener.
                            ErrorStruct error = (ErrorStruct) msg.obj;
                            editor.listener.onError(error.code, error.msg);
                            break;
                        }
                        case PARSE_JSON_SUCCESS: {
                            JSONObject obj = (JSONObject) msg.obj;
                            editor.listener.onJsonParsed(obj);
                            break;
                        }
                        case RENDERING: {
                            // Unboxes the Long that sendEvent produced from the player's long
                            // position.
                            Long position = (Long) msg.obj;
                            editor.listener.onPlaying(position);
                            break;
                        }
                        case RENDER_COMPLETED: {
                            editor.listener.onPlayFinished();
                            break;
                        }
                        case RENDER_PREPARED: {
                            editor.listener.onPlayPrepared();
                            break;
                        }
                        case RENDER_STARTED: {
                            editor.listener.onPlayStarted();
                            break;
                        }
                        case RENDER_RESUMED: {
                            editor.listener.onPlayResumed();
                            break;
                        }
                        case RENDER_PAUSED: {
                            editor.listener.onPlayPaused();
                            break;
                        }
                        case RENDER_STOPPED: {
                            editor.listener.onPlayStopped();
                            break;
                        }
                        case EXPORT_START: {
                            editor.listener.onExportStarted();
                            break;
                        }
                        case EXPORTING: {
                            Integer progress = (Integer) msg.obj;
                            editor.listener.onExporting(progress);
                            break;
                        }
                        case EXPORT_CANCELED: {
                            editor.listener.onExportCanceled();
                            break;
                        }
                        case EXPORT_COMPLETED: {
                            JSONObject obj = (JSONObject) msg.obj;
                            editor.listener.onExportStopped(obj);
                            break;
                        }
                        case Editor.AUDIO_TRACK_STARTED: {
                            editor.listener.onAudioTrackStarted();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Limits to 0..1: 1.5 becomes 1.0, -0.2 becomes 0 and 0.3 passes through; NaN fails both
     * comparisons and is returned unchanged.
     */
    private float clampVolume(float percent) {
        return percent < 0 ? 0 : (percent > 1.0f ? 1.0f : percent);
    }

    /**
     * Turns each player callback into a handler message, so listener code runs on the main looper
     * whatever thread the callback came from.
     */
    private class PlayerListener implements PlayerController.PlayerCallback {

        @Override
        public void onJsonParsed(JSONObject json) {
            sendEvent(PARSE_JSON_SUCCESS, json);
        }

        /**
         * Packs code and text into one object because a Message has a single obj slot to carry
         * them.
         */
        @Override
        public void onError(int code, String message) {
            ErrorStruct error = new ErrorStruct();
            error.code = code;
            error.msg = message;
            sendEvent(ERROR_CODE, error);
        }

        @Override
        public void onPlaying(long position) {
            sendEvent(RENDERING, position);
        }

        @Override
        public void onPlayPaused() {
            sendEmptyEvent(RENDER_PAUSED);
        }

        @Override
        public void onPlayResumed() {
            sendEmptyEvent(RENDER_RESUMED);
        }

        @Override
        public void onPlayFinished() {
            sendEmptyEvent(RENDER_COMPLETED);
        }

        /**
         * Prepared and started jump the queue through sendFrontEvent; the other playback events
         * keep their arrival order.
         */
        @Override
        public void onPlayPrepared() {
            sendFrontEvent(RENDER_PREPARED);
        }

        @Override
        public void onPlayStarted() {
            sendFrontEvent(RENDER_STARTED);
        }

        @Override
        public void onPlayStopped() {
            sendEmptyEvent(RENDER_STOPPED);
        }

        @Override
        public void onAudioTrackStarted() {
            sendEmptyEvent(AUDIO_TRACK_STARTED);
        }
    }

    /**
     * Exporter counterpart of PlayerListener; export errors use the same ERROR_CODE tag and so
     * reach the listener through the same onError as player errors.
     */
    private class ExporterListener implements ExportManager.ExportCallback {

        @Override
        public void onExportStart() {
            sendEmptyEvent(EXPORT_START);
        }

        @Override
        public void onExporting(int percent) {
            sendEvent(EXPORTING, percent);
        }

        @Override
        public void onExportCancel() {
            sendEmptyEvent(EXPORT_CANCELED);
        }

        /**
         * EXPORT_COMPLETED is delivered to the listener's onExportStopped along with the
         * exporter's result JSON.
         */
        @Override
        public void onExportEnd(JSONObject allParams) {
            sendEvent(EXPORT_COMPLETED, allParams);
        }

        @Override
        public void onExportError(int type, String msg) {
            final ErrorStruct error = new ErrorStruct();
            error.code = type;
            error.msg = msg;
            sendEvent(ERROR_CODE, error);
        }
    }
}
