// Stand-in for the editor's GL preview player (the GL renderer is a device here): it holds the edit
// timeline JSON, edits its "stages" list, and moves through the player states with their
// callbacks, but renders nothing. Effect, text, music and revert edits are not available.
package com.zenvelor.editor.render;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.editor.Editor;
import com.zenvelor.editor.EditorParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the timeline JSON given to loadJson and edits its stages array in place, creating an empty
 * one when it is absent; an insert shifts each later stage up one slot, as JSONArray has no
 * insert. Play, pause and stop only move the state and fire callbacks, the position changes only
 * through seekTo, initSeek and stop, and the other edit calls do nothing or return false or -1.
 */
public class PlayerController {

    public interface PlayerCallback {
        void onJsonParsed(JSONObject json);

        void onError(int code, String message);

        void onPlaying(long position);

        void onPlayPaused();

        void onPlayResumed();

        void onPlayFinished();

        void onPlayPrepared();

        void onPlayStarted();

        void onPlayStopped();

        void onAudioTrackStarted();
    }

    private final PlayerCallback callback;
    private EditorParameters parameters;
    private JSONObject timeline;
    private int state = Editor.TIMELINE_STATE_IDLE;
    private long position;
    private long rangeStart;
    private long rangeEnd = -1;

    public PlayerController(CustomGLSurfaceView preview, EditorParameters parameters, PlayerCallback callback) {
        this.parameters = parameters;
        this.callback = callback;
    }

    public boolean loadJson(JSONObject json, String structTag) {
        if (json == null) {
            callback.onError(8520705, "timeline json is null");
            return false;
        }
        timeline = json;
        state = Editor.TIMELINE_STATE_RENDER_PREPARED;
        callback.onJsonParsed(json);
        callback.onPlayPrepared();
        return true;
    }

    public void dynamicParseJson(JSONObject json) {
        loadJson(json, null);
    }

    public JSONObject getCurrentVideoEditJson() {
        return timeline;
    }

    private JSONArray stages() throws JSONException {
        if (timeline == null) {
            return null;
        }
        if (!timeline.has("stages")) {
            timeline.put("stages", new JSONArray());
        }
        return timeline.getJSONArray("stages");
    }

    public boolean insertVideoStage(JSONObject stage, int index) {
        try {
            JSONArray stages = stages();
            if (stages == null || stage == null || index < 0 || index > stages.length()) {
                return false;
            }
            for (int i = stages.length(); i > index; i--) {
                stages.put(i, stages.get(i - 1));
            }
            stages.put(index, stage);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean switchVideoStage(int from, int to) {
        try {
            JSONArray stages = stages();
            if (stages == null || from < 0 || to < 0 || from >= stages.length() || to >= stages.length()) {
                return false;
            }
            Object moved = stages.get(from);
            stages.put(from, stages.get(to));
            stages.put(to, moved);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean removeVideoStage(int index) {
        try {
            JSONArray stages = stages();
            if (stages == null || index < 0 || index >= stages.length()) {
                return false;
            }
            stages.remove(index);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void play() {
        boolean resume = state == Editor.TIMELINE_STATE_RENDER_PAUSED;
        state = Editor.TIMELINE_STATE_RENDERING;
        if (resume) {
            callback.onPlayResumed();
        } else {
            callback.onPlayStarted();
        }
        callback.onPlaying(position);
    }

    public void pause() {
        if (state == Editor.TIMELINE_STATE_RENDERING) {
            state = Editor.TIMELINE_STATE_RENDER_PAUSED;
            callback.onPlayPaused();
        }
    }

    public void stop() {
        state = Editor.TIMELINE_STATE_IDLE;
        position = 0;
        callback.onPlayStopped();
    }

    public void seekTo(long ms, boolean needDeep) {
        position = Math.max(0, ms);
    }

    public void suspendSeek(boolean suspend) {
    }

    public void initSeek() {
        position = 0;
    }

    public int getState() {
        return state;
    }

    public void setTimelineRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public long getStartAt() {
        return rangeStart;
    }

    public long getLength() {
        return rangeEnd < 0 ? -1 : rangeEnd - rangeStart;
    }

    public void updateEditorParams(EditorParameters parameters) {
        this.parameters = parameters;
    }

    public void setNeedEntopTextsLayer(boolean need) {
    }

    public void generateRecord(boolean needAudioTrack) {
    }

    public void setDegree(int degree) {
    }

    public void setDisplayMode(int displayMode) {
    }

    public void setSpeed(float speed) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setMusicVolume(float volume) {
    }

    public boolean updateFeatureParams(String type, String params) {
        return false;
    }

    public boolean updateTextTexture(JSONObject json, boolean isRender) {
        return false;
    }

    public boolean updateGifTexture(JSONObject json, boolean isRender) {
        return false;
    }

    public boolean changeGlobalFilter(JSONObject json, boolean isRender) {
        return false;
    }

    public boolean changeGlobalWatermark(JSONObject json, boolean isRender) {
        return false;
    }

    public boolean insertAction(JSONObject json, long startTime, long endTime, boolean isAutoFix) {
        return false;
    }

    public boolean abuseRecord(int startIndex, boolean needDeep) {
        return false;
    }

    public boolean showCertainStage(int stage) {
        return false;
    }

    public boolean deleteActionsIn(long startTime, long endTime) {
        return false;
    }

    public long startDynamicActionAdd(JSONObject json, boolean isAutoPlay) {
        return -1;
    }

    public boolean finishDynamicActionAdd() {
        return false;
    }

    public boolean restoreRevertAction(int index) {
        return false;
    }

    public boolean revertEditActionFrom(int index, boolean needCallback) {
        return false;
    }

    public boolean revertEditActionWithCount(int count) {
        return false;
    }

    public boolean revertLastEditAction() {
        return false;
    }

    public void reprepare() {
    }

    public boolean startDynamicMusicAdd(JSONObject json) {
        return false;
    }

    public boolean startDynamicMusicDel() {
        return false;
    }

    public boolean startDynamicMusicDel(String id) {
        return false;
    }

    public void clearMarkRecords(int startPos) {
    }

    public void clearResource() {
    }

    public void release() {
        timeline = null;
        state = Editor.TIMELINE_STATE_IDLE;
    }
}
