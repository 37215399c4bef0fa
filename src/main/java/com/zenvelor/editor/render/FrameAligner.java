/*
 * Lines up audio frames from several stages into numbered packs, with one frame per stage in each
 * pack, so that each pack holds the frames to be handled together. Each update replaces the
 * pending segments with those of the given result, drops or registers stages to match them, and
 * drains every segment's audio queue into consecutive packs starting at that stage's write index.
 * It then extends the run of complete packs. pollReadyPack hands those complete packs out in index
 * order. outputIndex, frameIndex, readyIndex and trackCount are shared by these steps, and only
 * clear resets them.
 */
package com.zenvelor.editor.render;

import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.struct.FrameSegment;
import com.zenvelor.core.struct.RenderResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FrameAligner {
    /**
     * Packs keyed by index. The first stage to write to an index creates the pack there, and
     * pollReadyPack removes it.
     */
    private final HashMap<Integer, FramePack> framePacks = new HashMap<>();
    /**
     * Next pack index each stage writes to. Each drained frame advances it by one.
     */
    private final HashMap<String, Integer> stageIndexes = new HashMap<>();
    private final ArrayList<String> activeStageIds = new ArrayList<>();
    private final LinkedHashMap<String, FrameSegment> pendingSegments = new LinkedHashMap<>();

    /**
     * Next pack index that pollReadyPack hands out.
     */
    private int outputIndex = 0;
    /**
     * Count of packs created so far. It is also the index a newly added stage starts writing at.
     */
    private int frameIndex = 0;

    /**
     * Highest index up to which every pack is complete. -1 means none yet.
     */
    private int readyIndex = -1;

    /**
     * Number of active stages. Each newly created pack expects this many frames.
     */
    private int trackCount = 0;

    // Drops stages that are no longer present and registers newly appeared ones
    private void syncStages() {
        // Stages to drop are collected first because removeStage edits activeStageIds, which this
        // loop iterates.
        ArrayList<String> removeArray = new ArrayList<>();
        for (String stageId : activeStageIds) {
            if (!pendingSegments.containsKey(stageId)) {
                removeArray.add(stageId);
            }
        }

        for (String stageId : removeArray) {
            removeStage(stageId);
            String log = "stageId:: " + stageId + "  doRemove:: mCurrentTrackCount  " + trackCount;
        }
        removeArray.clear();

        ArrayList<String> newArray = new ArrayList<>();
        for (Map.Entry<String, FrameSegment> entry : pendingSegments.entrySet()) {
            if (!activeStageIds.contains(entry.getKey())) {
                newArray.add(entry.getKey());
            }
        }

        // A stage present in the segments but not yet active is registered with its write index at
        // frameIndex.
        for (String stageId : newArray) {
            addStage(stageId, pendingSegments.get(stageId).frameAbsoluteTimestamp);
            String log = "stageId:: " + stageId + "  doAdd:: mCurrentTrackCount  " + trackCount;
        }
        newArray.clear();
    }

    private void removeStage(String stageId) {
        // The unboxing needs the stage to be registered. Only ids taken from activeStageIds reach
        // here.
        int outIndex = stageIndexes.remove(stageId);
        activeStageIds.remove(stageId);
        -- trackCount;
        // Packs from the stage's next write index onward will never get its frame, so they now
        // wait for one fewer. Example: write index 4 and frameIndex 6 lower the expected count of
        // packs 4, 5 and 6 by one.
        for (int i = outIndex; i <= frameIndex; ++ i) {
            FramePack framePack = framePacks.get(i);
            if (null != framePack) {
                framePack.expectedCount = framePack.expectedCount - 1;
            }
        }
    }

    private void addStage(String stageId, long pts) {
        stageIndexes.put(stageId, frameIndex);
        String log = "stageId::  " + stageId + " to Index " + frameIndex + "  in doAdd";
        activeStageIds.add(stageId);
        ++ trackCount;
        // The loop runs once. If a pack already exists at frameIndex, it now expects the new track
        // count.
        for (int i = frameIndex; i <= frameIndex; ++ i) {
            FramePack framePack = framePacks.get(i);
            if (null != framePack) {
                framePack.expectedCount = trackCount;
            }
        }
    }

    private void fillFramePacks() {
        FramePack framePack;
        BaseFrame inFrame;
        int newInIndex;
        String stageId;
        // Each stage's frames go to consecutive indexes from its write index. The first stage to
        // reach an index creates the pack there, expecting trackCount frames and stamped with that
        // segment's timestamp.
        for (Map.Entry<String, FrameSegment> entry : pendingSegments.entrySet()) {
            stageId = entry.getKey();
            inFrame = entry.getValue().audioQueue.poll();
            // The unboxing needs the stage registered, which syncStages does earlier in update.
            newInIndex = stageIndexes.get(stageId);
            while (null != inFrame) {
                framePack = framePacks.get(newInIndex);
                if (null == framePack) {
                    framePack = new FramePack(trackCount, entry.getValue().frameAbsoluteTimestamp);
                    framePack.addFrame(stageId, inFrame);
                    framePacks.put(newInIndex, framePack);
                    // frameIndex is advanced inside this string expression, so it counts created
                    // packs. Dropping the line would stop that count.
                    String log = "mCurFrameIndex::  " + ++frameIndex + " AT: " + entry.getValue().frameAbsoluteTimestamp;
                } else {
                    // Frames are keyed by stage id, so a pack holds at most one frame per stage.
                    framePack.addFrame(stageId, inFrame);
                }
                String log = "stageId " + stageId + " newInIndex::  " + newInIndex + " AT: " + entry.getValue().frameAbsoluteTimestamp + " mExpectNum: " + framePacks.get(newInIndex).expectedCount;
                ++ newInIndex;
                inFrame = entry.getValue().audioQueue.poll();
            }
            // Stores the advanced index so the next update continues after the last pack this
            // stage filled.
            stageIndexes.put(stageId, newInIndex);
            String log = "stageId::  " + stageId + " to Index " + newInIndex;
        }
    }

    // Marks consecutive packs as ready once every expected track has delivered its frame
    private void markReadyPacks() {
        FramePack framePack;
        boolean toDeal = true;
        while (toDeal) {
            toDeal = false;
            int goalIndex = readyIndex + 1;
            framePack = framePacks.get(goalIndex);
            String goalLog = "goalIndex::  " + goalIndex;
            String presenceLog = "null != framePack???::  " + ((null != framePack) + "   " + framePacks.size());
            if (null != framePack) {
                String expectLog = "framePack.mExpectNum::  " + framePack.expectedCount;
                String sizeLog = "framePack.table.size::  " + framePack.frames.size();
            }
            // A pack is complete when it holds as many frames as it expects. Example: with
            // readyIndex -1, complete packs 0 and 1, and pack 2 still missing a frame, the loop
            // sets readyIndex to 1 and stops. A missing pack also stops it.
            if (null != framePack && framePack.expectedCount == framePack.frames.size()) {
                toDeal = true;
                framePack.ready = true;
                readyIndex = goalIndex;
            }
        }
    }

    /**
     * The order matters: stages must be registered before fillFramePacks reads their write
     * indexes, and expected counts adjusted before readiness is tested.
     */
    public void update(RenderResult result) {
        loadSegments(result);
        syncStages();
        fillFramePacks();
        markReadyPacks();
    }

    public boolean hasPendingPacks() {
        // True only when more than one pack is held.
        return framePacks.size() > 1;
    }

    public FramePack pollReadyPack() {
        FramePack framePack = null;
        // A pack goes out only while outputIndex is below readyIndex, so the pack at readyIndex
        // stays held until a later pack becomes complete. Example: readyIndex 2 lets packs 0 and 1
        // out.
        if (outputIndex < readyIndex) {
            framePack =  framePacks.get(outputIndex);
            if (null == framePack || !framePack.ready) {
                framePack = null;
            } else {
                // Removing the pack hands it to the caller and keeps the map from growing.
                framePack = framePacks.remove(outputIndex);
                ++ outputIndex;
                String log = "Audio DEAL!! At:: " + outputIndex;
            }
        }
        return framePack;
    }

    public void flush() {
    }

    /**
     * Resets the counters as well as the collections, unlike release.
     */
    public void clear() {
        outputIndex = 0;
        frameIndex = 0;
        readyIndex = -1;
        trackCount = 0;

        framePacks.clear();
        stageIndexes.clear();
        activeStageIds.clear();
        pendingSegments.clear();
    }

    public void release() {
        // Leaves the index counters unchanged.
        framePacks.clear();
        stageIndexes.clear();
        activeStageIds.clear();
        pendingSegments.clear();
    }

    private void loadSegments(RenderResult result) {
        // Segments are replaced on every update, so syncStages removes any stage missing from this
        // result.
        pendingSegments.clear();
        if (null != result.frameSegments && result.frameSegments.size() > 0) {
            for (Map.Entry<String, FrameSegment> entry : result.frameSegments.entrySet()) {
                pendingSegments.put(entry.getKey(), entry.getValue());
                String log = "Audio Stage ID:: " + entry.getKey();
            }
        }

        if (null != result.musicSegments && result.musicSegments.size() > 0) {
            for (Map.Entry<String, FrameSegment> entry : result.musicSegments.entrySet()) {
                // Music keys get a prefix so they cannot collide with frame segment keys of the
                // same name.
                pendingSegments.put("music:" + entry.getKey(), entry.getValue());
                String log = "Music Stage ID:: " + entry.getKey();
            }
        }
    }
}
