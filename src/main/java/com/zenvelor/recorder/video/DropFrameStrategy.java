/*
 * Decides for each incoming video frame whether to drop it, by comparing how fast frames arrive
 * with how fast they leave the queue. The producer calls onFrameInput for each frame and the
 * consumer calls onFrameDequeued with the remaining queue size; init() resets everything. The
 * first input starts a measuring window, and later inputs recompute the drop level once the window
 * is at least 2000 ms old, then start a new window.
 */
package com.zenvelor.recorder.video;

import com.zenvelor.core.util.LogUtils;

//丢帧策略
public class DropFrameStrategy {

    private long windowStartTime;
    private int outputFrameCount;
    private float inputSpeed;
    private float outputSpeed;
    /**
     * Ranges from 0 to 5; shouldDropFrame drops every 5th, 4th, 3rd or 2nd frame for levels 1 to
     * 4, and two frames out of three for level 5.
     */
    private int dropLevel = 0;
    private int lastQueueSize = 0;
    private int queueSize = 0;
    /**
     * Reset only by init(), so the modulo pattern runs on across windows, while inputFrameCount
     * restarts with each window.
     */
    private int frameCounter = 0;
    private int inputFrameCount = 0;

    protected void init(){
        lastQueueSize = 0;
        queueSize = 0;
        frameCounter = 0;
        inputFrameCount = 0;
        outputFrameCount = 0;
        inputSpeed = 0.0f;
        outputSpeed = 0.0f;
        windowStartTime = 0L;
        dropLevel = 0;

    }

    protected void onFrameDequeued(int queueSize) {
        this.outputFrameCount = this.outputFrameCount + 1;
        this.queueSize = queueSize;
    }

    protected boolean onFrameInput() {
        this.frameCounter = this.frameCounter + 1;
        this.inputFrameCount = this.inputFrameCount + 1;
        if (windowStartTime == 0) {
            windowStartTime = System.currentTimeMillis();
        } else {
            adjustDropLevel();
        }
        return shouldDropFrame();
    }

    private void adjustDropLevel() {

        long timeNow = System.currentTimeMillis();
        long actualIntervalMs = timeNow - windowStartTime;

        if (actualIntervalMs >= 2000) {


            LogUtils.d("RecorderStrategy", "update drop video frame strtegy");

            // A backlog of 10 queued frames or fewer switches dropping off whatever the speeds
            // are.
            if (queueSize <= 10) {
                resetWindow();
                dropLevel = 0;
                return;
            }
            // The division is done on longs before the float conversion, e.g. 59 frames in 2000 ms
            // gives 59*1000/2000 = 29, not 29.5.
            inputSpeed = inputFrameCount * 1000 / actualIntervalMs;

            // Counts dequeued frames plus the queue shrinkage since the window began, e.g. 40
            // dequeued, lastQueueSize 20, queueSize 30 gives (40+20-30)*1000/2000 = 15.
            outputSpeed = (outputFrameCount + lastQueueSize - queueSize) * 1000 / actualIntervalMs;

            LogUtils.d("RecorderStrategy", "Video Frame Input Speed Speed: " + inputSpeed + ",Video Frame DeQueue Speed: " + outputSpeed);

            if (inputSpeed == 0.0f || inputSpeed <= outputSpeed) {
                resetWindow();
                dropLevel = 0;
                return;
            }

            // A rate of 0.2 or below matches no branch and leaves dropLevel as it was.
            float rate = outputSpeed / inputSpeed;

            if (rate > 0.8) {
                dropLevel = 0;
            } else if (rate > 0.7) {
                // Each band picks the highest level whose kept share of input still leaves at
                // least 10 frames per second, e.g. input 30 at rate 0.65: 30*0.667 = 20 passes, so
                // level 3. At input 12 and rate 0.75 no test passes, so the level is unchanged.
                if( inputSpeed * 0.75 >= 10 ){
                    dropLevel = 2;
                }else if( inputSpeed * 0.8 >= 10 ){
                    dropLevel = 1;
                }
            } else if (rate > 0.6) {
                if( inputSpeed * 0.667 >= 10 ){
                    dropLevel = 3;
                }else if( inputSpeed * 0.75 >= 10 ){
                    dropLevel = 2;
                }else if( inputSpeed * 0.8 >= 10 ){
                    dropLevel = 1;
                }
            } else if (rate > 0.5) {
                if( inputSpeed * 0.5 >= 10 ){
                    dropLevel = 4;
                }else if( inputSpeed * 0.667 >= 10 ){
                    dropLevel = 3;
                }else if( inputSpeed * 0.75 >= 10 ){
                    dropLevel = 2;
                }else if( inputSpeed * 0.8 >= 10 ){
                    dropLevel = 1;
                }
            } else if (rate > 0.2) {
                if( inputSpeed / 3 >= 10 ){
                    dropLevel = 5;
                }else if( inputSpeed * 0.5 >= 10 ){
                    dropLevel = 4;
                }else if( inputSpeed * 0.667 >= 10 ){
                    dropLevel = 3;
                }else if( inputSpeed * 0.75 >= 10 ){
                    dropLevel = 2;
                }else if( inputSpeed * 0.8 >= 10 ){
                    dropLevel = 1;
                }
            }

            LogUtils.e("RecorderStrategy", "rate: " + rate);

            resetWindow();
        }

    }

    /**
     * The current queue size becomes the baseline for the next window's output speed.
     */
    private void resetWindow() {
        windowStartTime = System.currentTimeMillis();
        outputFrameCount = 0;
        inputFrameCount = 0;
        lastQueueSize = queueSize;
    }

    /**
     * Uses the running frameCounter, e.g. at level 2 frames 4, 8 and 12 are dropped.
     */
    private boolean shouldDropFrame() {
        boolean drop = false;
        if (dropLevel == 0) {
            return false;
        }
        if (dropLevel == 1 && (frameCounter % 5 == 0)) {
            drop = true;
        } else if (dropLevel == 2 && (frameCounter % 4 == 0)) {
            drop = true;
        } else if (dropLevel == 3 && (frameCounter % 3 == 0)) {
            drop = true;
        } else if (dropLevel == 4 && (frameCounter % 2 == 0)) {
            drop = true;
        } else if (dropLevel == 5 && (frameCounter % 3 != 0)) {
            drop = true;
        }
        LogUtils.d("RecorderStrategy", "drop video frame strtegy : " + dropLevel);
        LogUtils.d("RecorderStrategy", "is drop this video frame : " + drop);

        return drop;
    }
}
