/*
 * Writes one clip's queued video frames and audio chunks into a BaseRecorder on a pool thread,
 * then reports the finished Clip to the listener. Producers add FrameItem and AudioChunk objects
 * to the two concurrent queues; start() runs RecordTask, which writes at most one frame and one
 * chunk per pass. stop(true) lets the task drain both queues before finishClip stops the recorder,
 * reads the duration from the file and notifies the listener, while stop(false) stops the recorder
 * at once. The public recorder, outputPath and currentClip fields must be set before start(), and
 * release() ends the loop and frees resources on another pool thread.
 */
package com.zenvelor.recorder.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Process;

import com.zenvelor.core.other.ThreadPoolHelper;
import com.zenvelor.core.recorder.BaseRecorder;
import com.zenvelor.core.util.VideoFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClipRecorder2 {

    public Clip currentClip;

    /**
     * Cleared by ReleaseTask, so a clip finished after release notifies nobody.
     */
    private ClipFinishListener listener;
    public final ConcurrentLinkedQueue<AudioChunk> audioQueue = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<FrameItem> videoQueue = new ConcurrentLinkedQueue<>();
    public byte[] scratchBufferA;
    public byte[] scratchBufferB;
    public String sourcePath;
    public String outputPath;  // 输出文件路径
    public String outputName;
    /**
     * Set by stop() on the caller's thread and read by the record thread, hence volatile.
     */
    private volatile boolean isStopped = false;
    private volatile boolean finishOnStop = true;
    /**
     * Holds the timestamp of the last written video frame while recording, and is replaced by the
     * file's metadata duration in finishClip.
     */
    public long curComposeTime;  //当前合成dts
    public long startTime;
    public BaseRecorder recorder;
    private volatile boolean released = false;
    private volatile boolean isRunning = false;
    private boolean videoWriting = false;
    private boolean audioWriting = false;

    public ClipRecorder2(ClipFinishListener clipFinishListener) {

        this.listener = clipFinishListener;
    }

    /**
     * Polls in 50 ms steps, up to 5000 ms in total, for RecordTask to leave its loop, so the
     * recorder is not released while a frame is being written; after 100 polls it proceeds anyway.
     */
    private class ReleaseTask implements Runnable {
        @Override
        public void run() {
            int time = 0;
            while ((isRunning || videoWriting || audioWriting) && time < 5000) {
                time += 50;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            VideoFileUtil.cleanupFileAsync(outputPath);
            try {
                BaseRecorder tmp = recorder;
                if (tmp != null) {
                    tmp.release();
                    recorder = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                boolean hasValue;
                FrameItem poll;
                // Every frame still queued has release() called so that its resources are not held
                // by the queue.
                do{
                    poll = videoQueue.poll();
                    hasValue = poll != null;
                    if(hasValue) {
                        poll.frame.release();
                    }
                }while (hasValue);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                audioQueue.clear();
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // If currentClip is already null, the exception is caught and printed, and the
                // fields below are still cleared.
                Bitmap bitmap = currentClip.firstFrame;
                if(bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = currentClip.lastFrame;
                if(bitmap != null) {
                    bitmap.recycle();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            currentClip = null;
            listener = null;
            scratchBufferA = null;
            scratchBufferB = null;
        }
    }

    /**
     * Returns at once; setting released ends RecordTask's loop without calling finishClip.
     */
    public void release(){
        released = true;
        ThreadPoolHelper.getThreadPool().execute(new ReleaseTask());

    }

    //写文件inner task
    private class RecordTask implements Runnable {
        public void run () {
            isRunning = true;
            Process.setThreadPriority(1);
            while (!released) {
                // Finishing is only checked before polling, so after stop() every item queued
                // earlier is still written first.
                if(videoQueue.isEmpty() && audioQueue.isEmpty() && isStopped) {
                    finishClip();
                    break;
                }
                FrameItem videoItem = videoQueue.poll();
                if (null != videoItem) {
                    BaseRecorder tmp = recorder;
                    if (tmp != null) {
                        // Frames older than the recorder's current timestamp are skipped to keep
                        // timestamps non-decreasing; e.g. recorder at 1000 and frame at 990 means
                        // the frame is not written but is still released.
                        if(tmp.getTimeStamp() <= videoItem.timestamp ) {
                            if (!released && videoItem.frame.hasVideoFrame()) {
                                long timeStamp = videoItem.timestamp;
                                curComposeTime = timeStamp;
                                tmp.setTimeStamp(timeStamp);
                                tmp.recordVideoFrame(videoItem.frame);
                            }
                        }
                    }
                    // A polled frame is released whether or not it was written.
                    videoItem.frame.release();
                }

                AudioChunk audioChunk = audioQueue.poll();
                if (null != audioChunk) {
                    BaseRecorder tmp = recorder;
                    if (tmp != null){
                        // Short samples take precedence when a chunk carries both kinds.
                        if(audioChunk.shortSamples != null) {
                            tmp.recordAudioSample(audioChunk.shortSamples, 1, audioChunk.count);
                        } else if (audioChunk.byteSamples != null){
                            tmp.recordAudioSample(audioChunk.byteSamples, 1, audioChunk.count);
                        }
                    }
                }
                // Sleeps only when both queues were empty on this pass, so it does not spin while
                // idle.
                if(null == videoItem && null == audioChunk) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            isRunning = false;
        }

    }

    public void start() {
        this.isStopped = false;
        ThreadPoolHelper.getThreadPool().execute(new RecordTask());
    }

    /**
     * When finishOnStop is false the recorder was already stopped in stop(), so this returns
     * without touching it. The clip is only marked composed and reported when the output file
     * exists and is non-empty.
     */
    private void finishClip(){
        if(currentClip != null) {
            if (!finishOnStop) {
                return;
            }
            recorder.stopRecording();
            recorder = null;
            currentClip.filePath = outputPath;

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            File file = new File(currentClip.filePath);

            if(file.exists() && file.length() != 0) {

                //实际合成后片段的长度
                try {
                    mmr.setDataSource(currentClip.filePath);
                    // A duration already set is kept; if the metadata is missing or unparseable
                    // the exception is caught, duration is left as it was, and the clip is still
                    // marked composed.
                    if(currentClip.duration == 0) {
                        currentClip.duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        curComposeTime = currentClip.duration;
                    }
                    curComposeTime = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    try { mmr.release(); } catch (IOException ignored) { }
                }
                try { mmr.release(); } catch (IOException ignored) { }
                currentClip.state = Clip.STATE_COMPOSED;
                String message = "clip finish mmr duration=" + currentClip.duration + " curComposeTime=" + curComposeTime;
                if (null != listener) {
                    listener.onClipFinished(currentClip);
                }
            }
        }
    }



    /**
     * With b true the record thread drains the queues and then finishes the clip; with b false the
     * recorder stops here and finishClip later returns early.
     */
    public void stop(boolean b){
        this.isStopped = true;
        finishOnStop = b;
        if(!finishOnStop){
            recorder.stopRecording();
        }
    }

    public interface ClipFinishListener {
        void onClipFinished(Clip clip);
    }
}
