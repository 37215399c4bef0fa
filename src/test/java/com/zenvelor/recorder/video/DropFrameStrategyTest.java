/*
 * Checks that DropFrameStrategy starts dropping frames once more frames enter than leave over its
 * time window, and that init resets it.
 */
package com.zenvelor.recorder.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropFrameStrategyTest {

    @Test
    public void dropsTwoOfThreeFramesWhenTheQueueFallsFarBehind() throws Exception {
        DropFrameStrategy strategy = new DropFrameStrategy();
        strategy.init();
        // With nothing dequeued yet, none of the first 120 frames is dropped.
        for (int i = 0; i < 120; i++) {
            assertFalse(strategy.onFrameInput());
        }
        for (int i = 0; i < 60; i++) {
            strategy.onFrameDequeued(20);
        }
        // The pause lets the strategy's window elapse so the next input is judged on the measured
        // rate.
        Thread.sleep(2050);
        // 121 frames in, 40 net out over the window: rate 0.33 at about 60 fps gives level 5.
        assertTrue(strategy.onFrameInput());
        assertTrue(strategy.onFrameInput());
        // The drop pattern at this level is two frames dropped, then one kept.
        assertFalse(strategy.onFrameInput());

        // init clears the counts, so the following frames pass again.
        strategy.init();
        assertFalse(strategy.onFrameInput());
        assertFalse(strategy.onFrameInput());
    }
}
