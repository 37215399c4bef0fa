/*
 * Plays a frame sequence on an ImageView by setting each drawable resource as its background,
 * posting one Runnable per frame. Each constructor picks a mode and schedules frame 0. Delays are
 * either fixed or per-frame; the plain variants honor a repeat flag, while the override variants
 * loop forever with a separate delay before each restart. Pausing is cooperative: the next pending
 * frame sees the flag, records its mode and index, and stops the chain, and restartAnimation
 * reschedules from that point. Listener callbacks fire from those posted Runnables.
 */
package com.dortefen.mobile.firmim.logic.home.home.utils;

import android.widget.ImageView;

/**
 * 动画播放
 */
public class FrameAnimation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    /**
     * Identify which scheduler a paused frame belongs to; 0 means nothing is waiting to resume.
     */
    private static final int MODE_ARRAY_OVERRIDE = 1;
    private static final int MODE_FIXED_OVERRIDE = 2;
    private static final int MODE_ARRAY = 3;
    private static final int MODE_FIXED = 4;

    private ImageView imageView;

    private int[] frames;
    private int frameDuration;
    private int[] frameDurations;
    /**
     * frames must be non-empty. With no frames this is -1, and the first run indexes frames[0] out
     * of bounds.
     */
    private int lastFrameIndex;

    /**
     * Set just before frame 0 is rescheduled after the last frame, so only that one delay uses
     * overrideDuration; the next run clears it.
     */
    private boolean hasLooped = false;
    private boolean paused;
    private int overrideDuration;
    private int pausedMode;
    private int pausedFrame;
    private boolean repeat;

    private AnimationListener listener;

    /**
     * Frame 0 appears only after the first frameDuration delay. A listener set right after
     * construction on the same thread therefore still receives onAnimationStart.
     */
    public FrameAnimation(ImageView imageView, int[] frames, int frameDuration, boolean isRepeat) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        lastFrameIndex = frames.length - 1;
        repeat = isRepeat;
        scheduleFixedFrame(0);
    }
    /**
     * frameDurations[i] is the delay before frame i is shown, so the array must be at least as
     * long as frames.
     */
    public FrameAnimation(ImageView imageView, int[] frames, int[] frameDurations, boolean isRepeat) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDurations = frameDurations;
        lastFrameIndex = frames.length - 1;
        repeat = isRepeat;
        scheduleArrayFrame(0);
    }

    /**
     * The override constructors leave repeat false; their schedulers never read it, always loop,
     * and never call onAnimationEnd.
     */
    public FrameAnimation(ImageView imageView, int[] frames, int frameDuration, int overrideDuration) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        this.overrideDuration = overrideDuration;
        lastFrameIndex = frames.length - 1;
        scheduleFixedOverrideFrame(0);
    }
    public FrameAnimation(ImageView imageView, int[] frames, int[] frameDurations, int overrideDuration) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDurations = frameDurations;
        this.overrideDuration = overrideDuration;
        lastFrameIndex = frames.length - 1;
        scheduleArrayOverrideFrame(0);
    }

    /**
     * Example with 3 frames at 100 ms: frames show at 100, 200 and 300 ms. With repeat,
     * onAnimationRepeat fires at 300 ms, and frame 0 returns at 400 ms, firing onAnimationStart
     * again.
     */
    private void scheduleFixedFrame(final int frameIndex) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A paused run draws nothing; it saves where to resume and ends the chain.
                if (paused) {
                    if (paused) {
                        pausedMode = MODE_FIXED;
                        pausedFrame = frameIndex;
                    }
                    return;
                }
                if (frameIndex == 0 && listener != null) {
                    listener.onAnimationStart();
                }
                imageView.setBackgroundResource(frames[frameIndex]);
                if (frameIndex == lastFrameIndex) {
                    if (repeat) {
                        if (listener != null) {
                            listener.onAnimationRepeat();
                        }
                        scheduleFixedFrame(0);
                    } else {
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                } else {
                    scheduleFixedFrame(frameIndex + 1);
                }
            }
        }, frameDuration);
    }

    /**
     * The delay is evaluated when this is scheduled. With 3 frames, frameDuration 100 and
     * overrideDuration 1000, frames show at 100, 200 and 300, then frame 0 at 1300 and frame 1 at
     * 1400. An overrideDuration of 0 or less keeps the normal delay.
     */
    private void scheduleFixedOverrideFrame(final int frameIndex) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        pausedMode = MODE_FIXED_OVERRIDE;
                        pausedFrame = frameIndex;
                    }
                    return;
                }
                // Clearing the flag here limits the long delay to the restart; frames scheduled
                // from this run use the normal duration.
                hasLooped = false;
                if (frameIndex == 0 && listener != null) {
                    listener.onAnimationStart();
                }
                imageView.setBackgroundResource(frames[frameIndex]);
                if (frameIndex == lastFrameIndex) {
                    if (listener != null) {
                        listener.onAnimationRepeat();
                    }
                    hasLooped = true;
                    scheduleFixedOverrideFrame(0);
                } else {
                    scheduleFixedOverrideFrame(frameIndex + 1);
                }
            }
        }, hasLooped && overrideDuration > 0 ? overrideDuration : frameDuration);
    }

    /**
     * Same flow as the fixed scheduler, but each frame waits for its own frameDurations entry.
     */
    private void scheduleArrayFrame(final int frameIndex) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (paused) {
                        pausedMode = MODE_ARRAY;
                        pausedFrame = frameIndex;
                    }
                    return;
                }
                if (frameIndex == 0 && listener != null) {
                    listener.onAnimationStart();
                }
                imageView.setBackgroundResource(frames[frameIndex]);
                if (frameIndex == lastFrameIndex) {
                    if (repeat) {
                        if (listener != null) {
                            listener.onAnimationRepeat();
                        }
                        scheduleArrayFrame(0);
                    } else {
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                } else {
                    scheduleArrayFrame(frameIndex + 1);
                }
            }
        }, frameDurations[frameIndex]);
    }

    /**
     * Per-frame variant of the override loop: after the last frame, frame 0 waits overrideDuration
     * instead of frameDurations[0] when overrideDuration is positive.
     */
    private void scheduleArrayOverrideFrame(final int frameIndex) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    pausedMode = MODE_ARRAY_OVERRIDE;
                    pausedFrame = frameIndex;
                    return;
                }
                hasLooped = false;

                if (frameIndex == 0 && listener != null) {
                    listener.onAnimationStart();
                }
                imageView.setBackgroundResource(frames[frameIndex]);
                if (frameIndex == lastFrameIndex) {
                    if (listener != null) {
                        listener.onAnimationRepeat();
                    }
                    hasLooped = true;
                    scheduleArrayOverrideFrame(0);
                } else {
                    scheduleArrayOverrideFrame(frameIndex + 1);
                }
            }
        }, hasLooped && overrideDuration > 0 ? overrideDuration : frameDurations[frameIndex]);
    }

    public boolean isPause() {
        return paused;
    }

    /**
     * Takes effect at the next scheduled frame, which records its position; the current background
     * stays on screen.
     */
    public void pauseAnimation() {
        paused = true;
    }

    /**
     * Only stops the chain; the ImageView and the listener stay referenced.
     */
    public void release() {
        pauseAnimation();
    }


    /**
     * If this is called before the pending frame has fired, pausedMode is still 0, so nothing is
     * rescheduled and the pending frame simply runs on. Otherwise the saved mode resumes from the
     * saved frame, which is drawn after its usual delay.
     */
    public void restartAnimation() {
        if (!paused) {
            return;
        }

        paused = false;
        switch (pausedMode) {
            case MODE_FIXED:
                scheduleFixedFrame(pausedFrame);
                break;
            case MODE_ARRAY:
                scheduleArrayFrame(pausedFrame);
                break;
            case MODE_FIXED_OVERRIDE:
                scheduleFixedOverrideFrame(pausedFrame);
                break;
            case MODE_ARRAY_OVERRIDE:
                scheduleArrayOverrideFrame(pausedFrame);
                break;
        }
        // Reset so that a later pause followed by a quick restart cannot schedule a second chain
        // alongside the pending one.
        pausedMode = 0;
    }

    /**
     * Can be replaced or set to null at any time; each frame reads the current value.
     */
    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }
}
