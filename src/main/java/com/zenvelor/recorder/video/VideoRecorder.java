/*
 * Records a sequence of video clips, each backed by its own encoding session, and composes them
 * into one MP4 file. Callers push camera frames (YUV bytes or GL textures) and PCM audio; while
 * recording, frames are thinned according to the speed, stamped on a speed-scaled timeline and
 * queued on the current session, and audio may be tempo-adjusted through SoundTouch. Public
 * operations are serialized by an atomic operation lock and gated by recordState (idle, recording
 * or composing). Start and stop drive a session and a 40 ms progress thread, while compose runs on
 * a pool thread that waits for every clip, then copies or joins the files and may encrypt the
 * result. Encoder timestamps are bucketed per second to count gaps over 100 ms, which are written
 * onto each clip when it completes.
 */
package com.zenvelor.recorder.video;

import android.hardware.Camera;
import android.text.TextUtils;

import com.zenvelor.capture.CameraUtil;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.IEncoderPtsCallback;
import com.zenvelor.core.ISoundTouch;
import com.zenvelor.core.IVideoEncryption;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.other.ReadOnlyList;
import com.zenvelor.core.other.ThreadPoolHelper;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.recorder.BaseRecorder;
import com.zenvelor.core.recorder.IRecorderMuxerApi;
import com.zenvelor.core.struct.RecorderConfig;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.LogUtils;
import com.zenvelor.core.util.MediaSaveUtil;
import com.zenvelor.core.util.VideoFileUtil;
import com.zenvelor.recorder.RecorderCodecManager;
import com.zenvelor.recorder.RecorderParameters;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecorder implements ClipRecorder {

    /**
     * Maps operation codes to names. acquireOperation uses it only to name the operation already
     * holding the lock in its busy error message; codes 17 and 18 are passed as literals by
     * moveClip and deleteClip.
     */
    private static final HashMap<Integer, String> OPERATION_NAMES = new HashMap<>();
    static {
        OPERATION_NAMES.put(1, "startRecord");
        OPERATION_NAMES.put(2, "stopRecord");
        OPERATION_NAMES.put(17, "moveClip");
        OPERATION_NAMES.put(18, "deleteClip");
        OPERATION_NAMES.put(33, "compose");
        OPERATION_NAMES.put(49, "release");
    }

    private final String TAG = "VideoRecorder";

    /**
     * recordState values. Most mutating operations call checkState with STATE_IDLE, so while a
     * compose is running, only release can still change the clips.
     */
    private static final int STATE_RECORDING = 1;
    private static final int STATE_COMPOSING = 2;
    private static final int STATE_IDLE = 0;

    private static final int OP_START_RECORD = 1;
    private static final int OP_STOP_RECORD = 2;
    private static final int OP_COMPOSE = 33;
    private static final int OP_RELEASE = 49;

    /**
     * Written by the caller threads and by the compose pool thread, and read by the frame and
     * audio input paths, so it is volatile.
     */
    private volatile int recordState = STATE_IDLE;

    private int cameraRotation;
    private boolean cameraFacingFront;
    private int previewWidth;
    private int previewHeight;
    private Camera camera;
    /**
     * The thread that owns the record loop. RecordLoop.run keeps looping only while it is the
     * current value, so replacing it makes an older loop thread exit.
     */
    private volatile Thread recordThread;

    private RecorderParameters params;
    private RecorderConfig config;
    /**
     * Read-only view handed out by getClips; it reflects the same clip list that this class
     * mutates.
     */
    private final ReadOnlyList<Clip> clipsView;
    private final LinkedList<Clip> clipList;
    /**
     * Sessions keyed by their outputName, which createSession also uses as the clip's clipId, so a
     * clip id can be used to look up its session here.
     */
    private final LinkedHashMap<String, ClipRecorder2> sessionMap;
    private ClipRecorder2 currentSession;
    private ISoundTouch soundTouch;
    private com.zenvelor.recorder.video.ClipListener listener;
    /**
     * Holds -1 when no operation is running, otherwise the code of the running operation. It is
     * set by acquireOperation and reset by unlock.
     */
    private final AtomicInteger operationLock = new AtomicInteger(-1);
    private RecordLoop recordLoop;
    private DropFrameStrategy frameGate;
    /**
     * Serializes inputVideo and inputTexture, so frameCounter, the timeline fields and the enqueue
     * order stay consistent when both paths are fed.
     */
    private final Object frameLock = new Object();
    protected String encryptId;

    /**
     * recordStartTime, lastElapsed and lastTimeline together build the speed-scaled timeline in
     * enqueueFrame. startRecordAt resets all three, so every clip's timeline starts at 0.
     */
    private long recordStartTime = 0;
    private volatile float recordSpeed = 1f;
    /**
     * Index of the last frame seen by the speed-based thinning. At -1, the next frame becomes
     * index 0, and index 0 is always kept.
     */
    private volatile int frameCounter = -1;
    private int codecType;
    private int sampleRate;
    private String baseDir;
    private String composeDir;
    private int firstOrientation;

    /**
     * Stutter statistics for the current session. They are reset in createSession, filled by
     * PtsCollector, and flushed onto the clip by updateBlockStats.
     */
    private long lastPts; //上一帧的时间戳
    private int currentSecond; //当前秒数
    private int blockCount;
    private List<Long> timestampsA;  //当前秒数的时间戳集合
    private List<Long> timestampsB;  // 下一秒的时间戳集合
    private HashMap<Integer, Integer> blockCountPerSecond;

    private long lastElapsed = 0L;
    private long lastTimeline = 0L;
    /**
     * When set and the stopping session has no scratch buffer yet, finishSession hands a copy of
     * it to that session and clears it.
     */
    private byte[] pendingBytes;

    /**
     * Creates the output directory if it is missing and builds the SoundTouch processor when
     * params ask for it. If that fails, the error is reported with the exception's code, or
     * 8454416 for other exceptions. soundTouch then stays null and audio passes through
     * unprocessed.
     */
    public VideoRecorder(RecorderParameters params, String outputDir, RecorderConfig config, int codecType, int sampleRate, com.zenvelor.recorder.video.ClipListener clipListener) {
        this.params = params;
        this.baseDir = outputDir;
        File baseDirFile = new File(baseDir);
        if (!baseDirFile.exists()) {
            baseDirFile.mkdirs();
        }
        this.config = config;
        this.codecType = codecType;
        this.sampleRate = sampleRate;
        this.listener= clipListener;

        // The generator provides both the writable list and its read-only view over the same data.
        ReadOnlyList.ReadOnlyListGenerator<Clip> generator = new ReadOnlyList.ReadOnlyListGenerator<>();
        this.clipsView = generator.readOnlyList;
        this.clipList = generator.realList;
        this.sessionMap = new LinkedHashMap<>();
        this.recordLoop = new RecordLoop();
        this.frameGate = new DropFrameStrategy();

        if (this.params.isUseSoundTouch()) {
            try {
                this.soundTouch = (ISoundTouch) EntityGeneratorProtocol.generateEntity("SoundTouch", new Object[]{this.sampleRate, this.config.audioChannels});
            } catch (Exception e) {
                LogUtils.e(TAG, "soundTouch generate exception:" + e.getMessage());
                if (this.listener != null) {
                    listener.onError(e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454416, e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean setRecordSpeed(float speed) {
        // frameCounter is reset so that thinning at the new speed starts fresh, and the first
        // frame after a change is always kept.
        this.recordSpeed = speed;
        if (this.soundTouch != null) {
            soundTouch.setTempo(speed);
        }
        this.frameCounter = -1;
        return false;
    }

    @Override
    public void setEncryptionId(String encryptId) {
        this.encryptId = encryptId;
        LogUtils.d(TAG, "setEncryptionId success:" + encryptId);
        String msg = "setEncryptionId: " + encryptId;
    }

    /**
     * Flushes both pending second buckets at the end of a clip. Each sorted pts whose gap to the
     * previous pts (carried in lastPts) exceeds 100 ms adds one block. For example, with lastPts
     * 950 and pts 1000, 1050 and 1200, the gaps are 50, 50 and 150, which gives one block. The map
     * receives the number of timestamps per bucket, keyed by the incremented second.
     */
    public void updateBlockStats(Clip clip) {
        int i;
        // 统计这一秒的卡顿数
        Collections.sort(timestampsA);
        for (i = 0; i < timestampsA.size(); i++) {
            long pts = timestampsA.get(i);
            if ((pts - lastPts) > 100) {
                blockCount++;
            }
            lastPts = pts;
        }
        blockCountPerSecond.put(++currentSecond, timestampsA.size());

        // 统计下一秒的卡顿数
        Collections.sort(timestampsB);
        for (i = 0; i < timestampsB.size(); i++) {
            long pts = timestampsB.get(i);
            if ((pts - lastPts) > 100) {
                blockCount++;
            }
            lastPts = pts;
        }
        blockCountPerSecond.put(++currentSecond, timestampsB.size());

        // The clip receives the running block total for the whole session and the shared
        // per-second map itself, not a copy.
        clip.interval_block_count = blockCount;
        clip.block_count_one_seconds = blockCountPerSecond;
    }

    /**
     * Linear search by clipId. It falls back to 0 when no clip matches, which is the same value as
     * a match at the first position.
     */
    private int indexOfClip(String clipId) {
        for (int i = 0; i < clipList.size(); i++) {
            Clip clip = clipList.get(i);
            if (clip.clipId.equals(clipId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void setConfig(RecorderParameters params, RecorderConfig config) {
        this.params = params;
        this.config = config;
    }

    @Override
    public void startRecord(int orientation) throws Exception {
        // Appends the new clip after the existing ones.
        startRecordAt(orientation, clipList.size());
    }

    @Override
    public void startRecordAt(int orientation, int index) throws Exception {
        // locked records whether this call took the operation lock, so the catch block releases
        // only a lock it owns.
        boolean locked = false;
        try {
            // Checked before the lock is taken, so a missing encryption id throws without touching
            // the operation lock.
            if (!checkEncryption()) {
                return;
            }
            acquireOperation(OP_START_RECORD);
            locked = true;
            checkState("视频必须在空闲状态下才可以录制", STATE_IDLE);
            String currRecoderName = RecorderCodecManager.getCurrentMuxerName();
            // With the SimpleRecorder muxer, only a single clip may exist, so a second start is
            // refused.
            if ("SimpleRecorder".equals(currRecoderName) && (clipList.size() > 0)) {
                throw new CodeMessageException(8454403, "SimpleRecorder只可录制一段视频");
            }
            // An out-of-range index is clamped into 0..size instead of being rejected. For
            // example, index 9 on a list of 3 becomes 3, which appends the clip.
            if (index > clipList.size()) {
                index = clipList.size();
            }
            if (index < 0) {
                index = 0;
            }
            // The orientation of the first clip, taken while no session exists, is later used by
            // compose to decide between a plain copy and a rotated join.
            if (sessionMap.size() < 1) {
                firstOrientation = orientation;
            }
            // Session creation and insertion run under the clipList monitor, which getClip and
            // releaseResources also use, so readers never see a half-inserted clip.
            synchronized (clipList) {
                String log = "createClip index=" + index + " orient=" + orientation + " mFirstOrientation=" + firstOrientation;
                createSession(orientation);
                startSession(index);
            }
            // Starts a new progress thread for this clip; the timing fields below are reset for
            // the same reason.
            if (recordLoop != null) recordLoop.startLoop(true);
            if (frameGate != null) frameGate.init();
            recordStartTime = System.currentTimeMillis();
            lastElapsed = 0L;
            lastTimeline = 0L;
        } catch (Exception e) {
            LogUtils.e(TAG, "startRecordAt exception:" + e.getMessage());
            e.printStackTrace();
            if (locked) {
                unlock();
            }
            throw e;
        }

        // The state becomes recording only after the session has started successfully. A failure
        // above leaves the recorder idle with the lock released.
        recordState = STATE_RECORDING;

        if (currentSession != null) {
            Clip clip = currentSession.currentClip;
            clip.state = Clip.STATE_RECORDING;
            if (listener != null) {
                int indexOfClip = indexOfClip(clip.clipId);
                listener.onClipStateChanged(indexOfClip);
            }
        }
        unlock();
        if (listener != null) {
            // Reports the clamped index, not the one the caller passed in.
            listener.onRecordStarted(index);
        }
    }

    @Override
    public void stopRecord(boolean isCancel) throws Exception {
        // stopping becomes true once the state check has passed. From then on, even a failure in
        // finishSession returns the recorder to idle and fires onRecordStopped, with clipIndex
        // still -1 in that case.
        int clipIndex = -1;
        boolean locked = false;
        boolean stopping = false;
        try {
            acquireOperation(OP_STOP_RECORD);
            locked = true;
            checkState("视频必须在录制状态下才可以停止录制", STATE_RECORDING);
            stopping = true;
            clipIndex = finishSession(isCancel);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopRecord exception:" + e.getMessage());
            if (locked) {
                unlock();
            }
            if (stopping) {
                recordState = STATE_IDLE;
                if (listener != null) {
                    listener.onRecordStopped(clipIndex);
                }
            }
            throw e;
        }
        recordState = STATE_IDLE;
        unlock();
        if (listener != null) {
            listener.onRecordStopped(clipIndex);
        }
    }

    /**
     * Stops the current session, either cancelled or kept, and halts the progress loop. The clip
     * moves to STATE_COMPOSING until SessionClipListener sees it finish. Returns the clip's
     * position, found through outputName, which equals its clipId.
     */
    private int finishSession(boolean isCancel) throws Exception {
        ClipRecorder2 session = currentSession;
        if (session == null) {
            String msg = "找不到当前正在录制的片段";
            throw new CodeMessageException(8454405, msg);
        }
        if (pendingBytes != null && session.scratchBufferA == null) {
            session.scratchBufferA = pendingBytes.clone();
            pendingBytes = null;
        }
        // Clears the running flag; the loop thread exits after its current sleep of up to 40 ms.
        recordLoop.startLoop(false);
        currentSession.stop(isCancel);

        Clip clip = session.currentClip;
        clip.state = Clip.STATE_COMPOSING;
        int indexOfClip = indexOfClip(session.outputName);
        if (listener != null) {
            listener.onClipStateChanged(indexOfClip);
        }
        return indexOfClip;
    }

    @Override
    public void compose(String composePath) throws Exception {
        // Taken outside the try block: if the lock is busy, the exception propagates and the lock
        // held by the other operation is left alone.
        acquireOperation(OP_COMPOSE);
        try {
            checkState("视频必须在空闲状态下才可以进行合成", STATE_IDLE);
            composeDir = composePath;
            File dir = new File(composeDir);
            if (!dir.exists() || !dir.isDirectory()) {
                throw new CodeMessageException(8454418, "文件路径不存在：" + composeDir);
            }
            // The lock is released right after the task is queued, but STATE_COMPOSING keeps the
            // idle-only operations out until ComposeTask sets the state back to idle.
            recordState = STATE_COMPOSING;
            if (listener != null) {
                listener.onComposeBegin();
            }
            ThreadPoolHelper.getThreadPool().execute(new ComposeTask());
        } catch (Exception e) {
            LogUtils.e(TAG, "compose exception " + e.getMessage());
            unlock();
            throw e;
        }
        unlock();
    }

    /**
     * Background composition. It polls clip progress every 50 ms until every clip is composed,
     * then either copies the single clip or joins all clip files in list order, optionally
     * encrypts the result, and reports a JSON summary. It always ends with progress 100 and the
     * idle state.
     */
    private class ComposeTask implements Runnable {

        @Override
        public void run() {
            boolean success = false;
            String outPath = "";
            try {
                File dir = new File(composeDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                int progress = 0;

                // Progress is composed time × 99 / total duration, which reserves 100 for the end.
                // For example, with clips totalling 10000 ms and 5000 ms already composed, this
                // reports 49. A total of 0 reports 0.
                while (!allClipsDone()) {
                    long allClipTime = getLength(); //总共时长
                    long allClipComposeTime = 0L;
                    Iterator iterator = sessionMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ClipRecorder2 session = (ClipRecorder2) entry.getValue();
                        allClipComposeTime += session.curComposeTime;
                    }

                    if (listener != null) {
                        progress = allClipTime > 0 ? (int) ((allClipComposeTime * 99) / allClipTime) : 0;
                        listener.onComposing(progress);
                    }
                    Thread.sleep(50);
                }

                // If no progress above 0 was ever reported, for example because every clip was
                // already composed and the loop never ran, 99 is sent before joining starts.
                if (progress == 0 && listener != null) {
                    listener.onComposing(99);
                }
                if (listener != null) {
                    listener.onComposJointBegin();
                }

                outPath = dir.getAbsolutePath() + "/" + VideoFileUtil.createName(System.currentTimeMillis()) + ".mp4";
                int firstOrient = 0;

                // With one clip and no rotation to apply (first orientation 0, or device
                // orientation not encoded), the clip file is copied as it is. Otherwise the
                // composer joins every clip path in the current list order and applies
                // firstOrient.
                if (sessionMap.size() == 1 && (firstOrientation == 0 || !params.isEncodeDeviceOrient())) {
                    File output = new File(clipList.getFirst().filePath);
                    if (output.exists()) {
                        success = MediaSaveUtil.copyVideoFile(output, new File(outPath));
                    } else {
                        throw new CodeMessageException(8454406, "找不到录制的文件。");
                    }
                } else {
                    String[] pathsComposing = new String[clipList.size()];
                    for (int i = 0; i < clipList.size(); i++) {
                        pathsComposing[i] = clipList.get(i).filePath;
                    }
                    if (params.isEncodeDeviceOrient()) {
                        firstOrient = firstOrientation;
                    }
                    RecorderCodecManager.getComposer(pathsComposing, outPath, firstOrient).compose();
                    success = true;
                }

            } catch (Exception e) {
                if (listener != null) {
                    int code = e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454408;
                    LogUtils.e(TAG, "Video composition error:" + e.getMessage());
                    listener.onError(code, e.getMessage());
                }
            } finally {
                // Runs on success and on failure alike. The summary JSON holds success, an
                // examines array with one entry (ea = encryption flag, plus eb = the id when
                // encrypting), and out_path only when success is true.
                if (listener != null) {
                    listener.onComposing(100);
                    JSONObject output = new JSONObject();
                    JSONArray examines = new JSONArray();
                    JSONObject et = new JSONObject();
                    try {
                        et.put("ea", params.isDefaultUseVideoEncryption() ? "1" : "0");
                        examines.put(et);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Encryption works on the output file in place. A non-zero result is
                        // reported as the error code and marks the compose as failed; an empty
                        // encryptId skips encryption and only reports an error.
                        if (params.isDefaultUseVideoEncryption()) {
                            if (TextUtils.isEmpty(encryptId)) {
                                LogUtils.e(TAG, "Video encrypt error: encryptId is empty");
                                if (listener != null) {
                                    listener.onError(8454409, "已开启加密校验，但是校验id为空，加密失败！");
                                }
                            } else {
                                et.put("eb", String.valueOf(encryptId));
                                IVideoEncryption videoEncryption = (IVideoEncryption) EntityGeneratorProtocol.getGenerator("VideoEncryption").generateEntity(new Object[0]);
                                videoEncryption.initEncipher();
                                videoEncryption.setEtReport(et);
                                int result = videoEncryption.videoEncryption(outPath, encryptId);
                                if (result != 0) {
                                    LogUtils.e(TAG, "Video encrypt error: videoEncryption()");
                                    listener.onError(result, "视频校验加密过程出错");
                                    success = false;
                                }
                                videoEncryption.releaseEncipher();
                            }

                        }
                        output.put("success", success);
                        output.put("examines", examines);
                        if (success) {
                            output.put("out_path", outPath);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "The video output has been synthesized incorrectly:"
                                + e.getMessage());
                        if (listener != null) {
                            listener.onError(8454409, "视频输出结果合成出错");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(TAG, " VideoEncryption: " + e.getMessage());

                        if (listener != null) {
                            listener.onError(8454409, "视频校验加密失败");
                        }
                    }


                    listener.onComposeFinished(output.toString());
                    // The idle state is restored only here, after the listener has been told, and
                    // in the no-listener branch below.
                    recordState = STATE_IDLE;
                } else {
                    recordState = STATE_IDLE;
                }
            }
        }

        /**
         * True when every clip is in STATE_COMPOSED, which is also the case for an empty clip
         * list.
         */
        private boolean allClipsDone() {
            for (Clip clip : clipList) {
                if (clip.state != Clip.STATE_COMPOSED) {
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * While running, it reports the current clip's duration to the listener every 40 ms. Duration
     * is updated by enqueueFrame.
     */
    private class RecordLoop implements Runnable {

        private volatile boolean running;

        /**
         * Passing true spawns a new thread, and assigning it to recordThread makes any earlier
         * loop thread stop at its next check. Passing false only clears the flag.
         */
        void startLoop(boolean start) {
            this.running = start;
            if (start) {
                recordThread = new Thread(recordLoop, "video_record");
                recordThread.start();
            }
        }

        @Override
        public void run() {
            int clipIndex;
            // Both conditions are needed: running is shared by every loop thread, so the thread
            // identity check is what retires threads that have been replaced.
            while (running && Thread.currentThread() == recordThread) {
                if (listener != null && currentSession != null) {
                    clipIndex = indexOfClip(currentSession.currentClip.clipId);
                    listener.onClipDataChanged(clipIndex, "duration");
                    listener.onRecording(clipIndex, currentSession.currentClip.duration);
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void deleteClip() throws Exception {
        // Removes the last clip; with no clips, this does nothing and takes no lock.
        if (clipList.size() > 0) {
            deleteClip(clipList.size() - 1);
        }
    }

    @Override
    public void deleteClip(int index) throws Exception {
        acquireOperation(18);
        try {
            checkState("视频必须在空闲状态下才可以进行删除", STATE_IDLE);
            if (index >= 0 && index < clipList.size()) {
                synchronized (clipList) {
                    removeClip(index);
                }
            } else {
                throw new CodeMessageException(8454404, "删除失败，index非法");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "delete Clip exception index:" + index + e.getMessage());
            unlock();
            throw e;
        }
        unlock();
    }

    /**
     * Looks up the session by the clip's id before removing the clip, releases that session, and
     * then reports the removed position.
     */
    private void removeClip(int clipIndex) {
        ClipRecorder2 removed = sessionMap.remove(clipList.get(clipIndex).clipId);
        clipList.remove(clipIndex);
        removed.release();
        if (listener != null) {
            listener.onClipDeleted(clipIndex);
        }
    }

    @Override
    public void moveClip(int fromIndex, int toIndex) throws Exception {
        acquireOperation(17);
        try {
            checkState("视频必须在空闲状态下才可以移动", STATE_IDLE);
            if (fromIndex < 0 || fromIndex >= clipList.size()) {
                throw new CodeMessageException(8454404, "移动失败，index非法");
            }
            if (toIndex < 0 || toIndex >= clipList.size()) {
                throw new CodeMessageException(8454404, "移动失败，index非法");
            }
            // toIndex refers to the list after removal, and since the size is restored on
            // reinsertion, every valid index works. For example, with [a, b, c], moving 0 to 2
            // gives [b, c, a].
            Clip clip = clipList.remove(fromIndex);
            clipList.add(toIndex, clip);
            if (listener != null) {
                listener.onClipMoved(fromIndex, toIndex);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "moveClip exception from:" + fromIndex + " to:" + toIndex + e.getMessage());
            unlock();
            throw e;
        }
        unlock();
    }

    @Override
    public ReadOnlyList<Clip> getClips() {
        return this.clipsView;
    }

    @Override
    public Clip getClip(int index) {
        Clip clip = null;
        try {
            synchronized (clipList) {
                if (index >= 0 && index < clipsView.size()) {
                    clip = clipsView.get(index);
                } else {
                    LogUtils.e(TAG, "index 非法");
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "获取clip异常: " + e.toString());
        }
        return clip;
    }

    @Override
    public float getRecordSpeed() {
        return recordSpeed;
    }

    @Override
    public int getRecordState() {
        return recordState;
    }

    @Override
    public void release() throws Exception {
        acquireOperation(OP_RELEASE);
        try {
            releaseResources();
        } catch (Exception e) {
            LogUtils.e(TAG, "release exception:" + e.getMessage());
            unlock();
            throw e;
        }
        recordState = STATE_IDLE;
        unlock();
    }

    @Override
    public void setCamera(Camera camera, int cameraRotation, boolean isFacing) {
        this.camera = camera;
        this.cameraRotation = cameraRotation;
        this.cameraFacingFront = isFacing;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    /**
     * Builds the session and its Clip, which share one time-based name used as clipId, outputName
     * and the MP4 file name in baseDir, and creates the encoder for it. It also resets the stutter
     * statistics, so they always describe the clip being recorded now.
     */
    private void createSession(int orientation) throws Exception {
        ClipRecorder2 session = new ClipRecorder2(new SessionClipListener());
        String outputName = VideoFileUtil.createName(System.currentTimeMillis());
        Clip clip = new Clip();
        clip.clipId = outputName;
        clip.state = Clip.STATE_IDLE;
        clip.width = config.targetWidth;
        clip.height = config.targetHeight;

        session.sourcePath = baseDir;
        session.outputPath = baseDir + "/" + outputName + ".mp4";
        session.startTime = System.currentTimeMillis();
        session.outputName = outputName;
        session.currentClip = clip;
        session.recorder = createRecorder(session.outputPath,
                config.targetWidth,
                config.targetHeight,
                config.audioChannels,
                config.frameRate,
                config.videoBitrate,
                config.videoQuality,
                config.videoCodec,
                config.audioCodec,
                config.audioSampleRateInHz,
                orientation, this.codecType);

        timestampsA = new ArrayList<>();
        timestampsB = new ArrayList<>();
        blockCountPerSecond = new HashMap<>();
        lastPts = 0;
        currentSecond = 0;
        blockCount = 0;

        // Each new encoder reports its presentation timestamps to a fresh PtsCollector, which
        // fills the statistic fields reset just above.
        session.recorder.setEncoderPtsCallback(new PtsCollector());

        if (session.recorder == null) {
            String msg = "recorder实例化失败！";
            throw new CodeMessageException(8454400, msg);
        }
        currentSession = session;
    }

    /**
     * Initializes and starts the encoder before registering the session. If any of these calls
     * throws, the clip is never added to the list or map.
     */
    private void startSession(int index) throws Exception {
        if (currentSession == null) {
            String msg = "找不到当前正在录制的片段";
            throw new CodeMessageException(8454405, msg);
        }
        currentSession.recorder.initialize();
        currentSession.recorder.startRecording();
        currentSession.start();

        sessionMap.put(currentSession.outputName, currentSession);
        clipList.add(index, currentSession.currentClip);
        if (listener != null) {
            listener.onClipAdded(index);
        }
    }

    /**
     * Every clip in the list must have a matching session in the map, because each one is released
     * before the map is cleared.
     */
    private void releaseResources() throws Exception {
        if (soundTouch != null) {
            soundTouch.close();
            soundTouch = null;
        }
        synchronized (clipList) {
            for (int index = 0; index < clipList.size(); index++) {
                Clip clip = clipList.get(index);
                ClipRecorder2 session = sessionMap.get(clip.clipId);
                session.release();
            }
            sessionMap.clear();
        }
        if (recordLoop != null) {
            recordLoop.startLoop(false);
        }
        // The recorder joins the loop thread after interrupting it, so the progress loop has
        // finished before release returns.
        if (recordThread != null) {
            recordThread.interrupt();
            recordThread.join();
            recordThread = null;
        }
    }

    @Override
    public void inputVideo(byte[] yuv, int width, int height, int orientation, boolean fullRange) {
        ClipRecorder2 session = currentSession;
        if (recordState != STATE_RECORDING || session == null) {
            return;
        }
        synchronized (frameLock) {
            frameCounter++;
            // A frame is kept when counter / speed reaches a new whole number: at speed 2, frames
            // 0, 2, 4… are kept. At 1.5, frames 0, 2, 3, 5, 6… are kept. Speeds of 1 or below
            // never drop frames.
            if (recordSpeed > 1.0f && Math.floor(frameCounter / recordSpeed) == Math.floor((frameCounter - 1) / recordSpeed)) {
                String msg = "inputVideo bytearray current speed=" + recordSpeed + " --drop!!! video frame";
                return;
            }
            BaseFrame frame;
            try {
                frame = RecorderCodecManager.getFrame();
            } catch (Exception e) {
                LogUtils.e(TAG, "generate frame exception:" + e.getMessage());
                if (listener != null) {
                    int code = e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454417;
                    listener.onError(code, "找不到Frame：" + e.getMessage());
                }
                return;
            }
            try {
                // 26 is passed to the frame as the input format. A copy failure is only logged,
                // and the frame is still enqueued.
                frame.copyYUVData(yuv, width, height, 26, orientation, fullRange);
            } catch (Exception e) {
                LogUtils.e(TAG, "frame copyYUVData exception:" + e.getMessage());
                e.printStackTrace();
            }
            enqueueFrame(session, frame, width, height, orientation);
        }
    }

    @Override
    public void inputTexture(int texId, TextureBundle textureBundle) {
        ClipRecorder2 session = currentSession;
        if (recordState != STATE_RECORDING || session == null) {
            return;
        }
        synchronized (frameLock) {
            frameCounter++;
            // Uses the same speed-based thinning as inputVideo. Frames that survive it may still
            // be dropped by DropFrameStrategy, which this path consults and the YUV path does not.
            if (recordSpeed > 1.0f && Math.floor(frameCounter / recordSpeed) == Math.floor((frameCounter - 1) / recordSpeed)) {
                String msg = "inputVideo fbo currentSpeed=" + recordSpeed + " --drop!!! video frame";
                return;
            }
            if (frameGate != null && frameGate.onFrameInput()) {
                LogUtils.d(TAG, "inputVideo isDropVideoFrame!!!");
                return;
            }
            BaseFrame frame;
            try {
                frame = RecorderCodecManager.getFrame();
            } catch (Exception e) {
                LogUtils.e(TAG, "generate frame exception:" + e.getMessage());
                if (listener != null) {
                    int code = e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : 8454417;
                    listener.onError(code, "找不到Frame：" + e.getMessage());
                }
                return;
            }
            try {
                frame.gatherFromGL(texId, textureBundle.textureId, textureBundle.width, textureBundle.height);
            } catch (Exception e) {
                LogUtils.e(TAG, "frame gatherFromGl exception:" + e.getMessage());
                e.printStackTrace();
            }
            enqueueFrame(session, frame, textureBundle.width, textureBundle.height, textureBundle.orientation);
        }
    }

    /**
     * The timestamp advances by the wall-clock time since the previous frame divided by the speed.
     * For example, at speed 2, frames 40 ms apart move the timeline by 20 ms; at speed 0.5, they
     * move it by 80 ms. The clip's duration follows the latest timestamp.
     */
    private void enqueueFrame(ClipRecorder2 session, BaseFrame frame, int frameWidth, int frameHeight, int orientation) {
        if (session == null) {
            return;
        }
        long currentTime = System.currentTimeMillis() - recordStartTime;
        FrameItem item = new FrameItem();
        item.frame = frame;
        long timeline = (long) (lastTimeline + (currentTime - lastElapsed) / recordSpeed);
        item.timestamp = timeline;
        item.width = frameWidth;
        item.height = frameHeight;
        item.orientation = orientation;
        lastElapsed = currentTime;
        lastTimeline = timeline;
        item.sessionName = session.outputName;

        Clip clip = session.currentClip;
        if (clip != null) {
            clip.duration = timeline;
        }
        if (session.videoQueue != null) {
            session.videoQueue.add(item);
        }
        // Gives DropFrameStrategy the queue size after each enqueue; onFrameInput relies on this
        // to decide whether to drop the next frames.
        if (frameGate != null) {
            frameGate.onFrameDequeued(session.videoQueue.size());
        }
        if (listener != null) {
            listener.onRecordingFrame(frame);
        }
    }

    @Override
    public void inputShortAudio(int size, short[] pcm) {
        ClipRecorder2 session = currentSession;
        if (size <= 0) {
            return;
        }
        try {
            if (recordState != STATE_RECORDING || session == null) {
                return;
            }
            short[] output = pcm;
            if (soundTouch != null) {
                output = soundTouch.processChunk(pcm, pcm.length);
            }
            AudioChunk chunk = new AudioChunk();
            chunk.sessionName = session.outputName;
            chunk.shortSamples = output;
            chunk.count = output.length;
            session.audioQueue.add(chunk);
        } catch (Exception e) {
            LogUtils.e(TAG, "inputAudio short exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void inputByteAudio(int size, byte[] pcm) {
        ClipRecorder2 session = currentSession;
        if (size <= 0) {
            return;
        }
        try {
            if (recordState != STATE_RECORDING || session == null) {
                return;
            }
            AudioChunk chunk = new AudioChunk();
            chunk.sessionName = session.outputName;
            // At speed 1, the bytes are queued unchanged. Otherwise, they are read as
            // little-endian 16-bit samples, run through SoundTouch and written back. For example,
            // 4096 input bytes become 2048 samples, and the output holds 2 bytes per sample that
            // SoundTouch returns.
            if (soundTouch != null && recordSpeed != 1.0f) {
                ByteBuffer input = ByteBuffer.wrap(pcm);
                input.order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer shortBuffer = input.asShortBuffer();
                int remaining = shortBuffer.remaining();
                short[] shortArray = new short[remaining];
                shortBuffer.get(shortArray);
                if (soundTouch != null) {
                    shortArray = soundTouch.processChunk(shortArray, remaining);
                }
                byte[] byteOutput = new byte[shortArray.length * 2];
                ByteBuffer output = ByteBuffer.wrap(byteOutput);
                output.order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer shortOutput = output.asShortBuffer();
                shortOutput.put(shortArray);
                chunk.byteSamples = byteOutput;
                chunk.count = byteOutput.length;
            } else {
                chunk.byteSamples = pcm;
                chunk.count = pcm.length;
            }
            session.audioQueue.add(chunk);

        } catch (Exception e) {
            LogUtils.e(TAG, "inputAudio byte exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * For the SIMPLE codec type, the requested size is replaced with the nearest camera video
     * size, falling back to preview sizes, converted back to output orientation. For example, a
     * target of 720×1280 at rotation 90 is requested as 1280×720, and a 1280×720 camera size
     * becomes width 720, height 1280. The camera settings are passed on to the recorder.
     */
    private BaseRecorder createRecorder(String outputPath, int width, int height, int audioChannels, int frameRate, int videoBitrate, int videoQuality, int videoCodec, int audioCodec, int audioRate, int orientation, int codecType) throws Exception {
        if (RecorderCodecManager.CodecType.SIMPLE == RecorderCodecManager.getCurrentCodecType()) {
            List<Camera.Size> allSupportedVideoSizes = camera.getParameters().getSupportedVideoSizes();
            if (allSupportedVideoSizes == null) {
                allSupportedVideoSizes = camera.getParameters().getSupportedPreviewSizes();
            }
            Camera.Size size = chooseSize(allSupportedVideoSizes, width, height, this.cameraRotation);
            if (size == null) {
                throw new CodeMessageException(8454400, "recorder实例化失败，无法找到合适的相机尺寸");
            }
            String log = "createRecorder imageWidth=" + width + " imageHeight=" + height + " size.width=" + size.width + " size.height=" + size.height;
            if (this.cameraRotation == 90 || cameraRotation == 270) {
                width = size.height;
                height = size.width;
            } else {
                width = size.width;
                height = size.height;

            }
        }
        String log = "createRecorder " + width + " " + height;

        BaseRecorder recorder = (BaseRecorder) RecorderCodecManager.getRecorder(new BaseRecorder.InfoEvents() {
            @Override
            public void onState(int what) {
                // Recorder state 256 triggers a cancelled stopRecord from inside the recorder's
                // callback. It is subject to the same lock and state checks, and failures are only
                // printed.
                if (256 == what) {
                    try {
                        stopRecord(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new BaseRecorder.ErrorEvents() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        }, outputPath, width, height, audioChannels, frameRate, videoBitrate, videoQuality, videoCodec, audioCodec, audioRate, orientation, codecType, params.getInputPixelFormat());
        if (recorder == null) {
            LogUtils.e(TAG, "recorder 实例化失败");
            throw new CodeMessageException(8454400, "recorder实例化失败");
        }

        IRecorderMuxerApi recorderMuxerApi = (IRecorderMuxerApi) recorder;
        recorderMuxerApi.setCamera(camera, cameraRotation, cameraFacingFront);
        recorderMuxerApi.setPreviewSize(previewWidth, previewHeight);
        return recorder;
    }

    /**
     * Swaps width and height into the camera's orientation for rotation 90 or 270 before choosing
     * the closest supported size. Returns null for an empty list or a non-positive dimension.
     */
    private Camera.Size chooseSize(List<Camera.Size> supportedSizes, int width, int height, int cameraOrientation) {
        if (supportedSizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        if (cameraOrientation == 90 || cameraOrientation == 270) {
            int temp = width;
            width = height;
            height = temp;
        }

        return CameraUtil.getOptimalSize(supportedSizes, width, height);
    }

    /**
     * Passes when recordState equals any of the allowed states; otherwise it throws 8454402 with
     * the current state appended.
     */
    private void checkState(String errorMessage, int... allows) throws Exception {
        int hit = 0;
        for (int allow : allows) {
            if (allow == recordState) {
                hit++;
            }
        }
        if (hit <= 0) {
            String msg = errorMessage + "\n状态值不符合条件，当前状态值：" + recordState;
            throw new CodeMessageException(8454402, msg);
        }
    }

    /**
     * Sums the clip durations; compose uses the total as the denominator for its progress.
     */
    private long getLength() {
        long length = 0L;
        for (Clip clip : clipList) {
            length += clip.duration;
        }
        return length;
    }

    private void unlock() {
        operationLock.set(-1);
    }

    class PtsCollector implements IEncoderPtsCallback {
        @Override
        public void onEncoderPts(long pts) {
            // Timestamps are bucketed by second. Only the current and the next second are
            // buffered; pts behind are ignored, and pts two or more seconds ahead close the
            // current second and the empty ones after it. Gaps are also measured across
            // second boundaries through lastPts. lastPts starts at 0, so a first pts over 100
            // counts as a block.
            int second = (int) pts / 1000;
            // 将时间戳放入当前秒数集合
            if (second == currentSecond) {
                timestampsA.add(pts);
            } else if (second == currentSecond + 1) {
                // 将时间戳放入下一秒的集合
                timestampsB.add(pts);
            } else if (second >= currentSecond + 2) {
                // 统计当前秒的卡顿数
                Collections.sort(timestampsA);
                for (int i = 0; i < timestampsA.size(); i++) {
                    long pValue = timestampsA.get(i);
                    if ((pValue - lastPts) > 100) {
                        blockCount++;
                    }
                    lastPts = pValue;
                }

                // The finished bucket is stored under the incremented second. For example, with
                // currentSecond 0 and pts 2300: bucket 0 is stored as key 1, B moves into A, and
                // the recursive call then finds second 2 equal to currentSecond + 1, so the pts
                // goes to B.
                blockCountPerSecond.put(++currentSecond, timestampsA.size());
                timestampsA.clear();
                // 将下一秒的集合中的点放入到当前秒的集合
                timestampsA.addAll(timestampsB);
                timestampsB.clear();
                onEncoderPts(pts);
            }
        }
    }

    /**
     * Fails when encryption is enabled by default and no id has been set; otherwise it always
     * returns true.
     */
    private boolean checkEncryption() throws Exception {
        if (params.isDefaultUseVideoEncryption()) {
            if (TextUtils.isEmpty(encryptId)) {
                String msg = "请检查是否设置校验id，开启视频校验服务必须调用 setEncryptionId() 进行校验id设置";
                throw new CodeMessageException(8454677, msg);
            }
        }
        return true;
    }

    /**
     * The compare-and-set lets only one operation run at a time; any other caller fails fast
     * instead of waiting. If the holder releases between the two reads, the value read is -1, so
     * the generic busy message is used.
     */
    private void acquireOperation(int operation) throws Exception {
        if (operationLock.compareAndSet(-1, operation)) {
            return;
        }
        int work = operationLock.get();
        if (work < 0) {
            throw new CodeMessageException(8454401, "Timeline正忙，请稍后重试");
        }
        throw new CodeMessageException(8454401, "Timeline正在执行：" + OPERATION_NAMES.get(work) + "方法，请稍后重试");
    }

    private class SessionClipListener implements ClipRecorder2.ClipFinishListener {
        @Override
        public void onClipFinished(Clip clip) {
            // Called by a session when its clip finishes. The position is resolved again here
            // because clips may have been moved or deleted since recording.
            int indexOfClip = indexOfClip(clip.clipId);
            if (listener != null) {
                // Block statistics are finalized only when a clip reaches STATE_COMPOSED, and only
                // while a listener is set.
                if (clip.getState() == Clip.STATE_COMPOSED) { //上报每个片段的卡顿数和每秒钟的卡顿点数
                    updateBlockStats(clip);
                }
                listener.onClipDataChanged(indexOfClip, "duration");
                listener.onClipDataChanged(indexOfClip, "path");
                listener.onClipStateChanged(indexOfClip);
            }
        }
    }
}
