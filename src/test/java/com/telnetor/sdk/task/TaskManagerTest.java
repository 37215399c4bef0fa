/*
 * Checks TaskManager's limit of eight concurrent jobs and its cancellation by group name, using
 * jobs that record their index in started and then block on a latch. started is a synchronized
 * list because jobs add to it from worker threads, while jobs keeps every submitted Job so the
 * tests can read their states afterwards. Each test opens latches in a chosen order to free slots
 * one at a time and then checks which queued index started next.
 */
package com.telnetor.sdk.task;

import static com.telnetor.sdk.logic.purepay.PurePayTest.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** TaskManager runs the SDK's jobs, at most eight at once, the rest in order. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    private final List<Integer> started = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Job> jobs = new ArrayList<>();

    /**
     * Submits count jobs under one group; each records its own loop index (0 to count - 1) when it
     * starts, then blocks until gate opens.
     */
    private void submit(String group, int count, final CountDownLatch gate) {
        for (int i = 0; i < count; i++) {
            final int index = i;
            Job job = new Job(group) {
                @Override
                public void run() {
                    started.add(index);
                    try {
                        gate.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            };
            jobs.add(job);
            TaskManager.getInstance().submit(group, job);
        }
    }

    @Test
    public void jobsBeyondEightWaitAndThenRunInOrder() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch firstGate = new CountDownLatch(1);
        // A placeholder reserves index 0 so the first job, which waits on its own latch, can be
        // put in that slot before submit adds the rest.
        jobs.add(null);
        Job first = new Job("group-a") {
            @Override
            public void run() {
                started.add(0);
                try {
                    firstGate.await();
                } catch (InterruptedException ignored) {
                }
            }
        };
        jobs.set(0, first);
        TaskManager.getInstance().submit("group-a", first);
        // With first plus nine more, ten jobs share group-a: first and indices 0 to 6 fill the
        // eight slots, and indices 7 and 8 wait.
        submit("group-a", 9, gate);
        waitFor(() -> started.size() == 8);
        // The pause gives a ninth job the chance to start if the limit were not kept, before the
        // count is checked.
        Thread.sleep(100);
        assertEquals(8, started.size());

        // one slot frees: the first waiting job takes it, the second still waits
        firstGate.countDown();
        waitFor(() -> started.size() == 9);
        Thread.sleep(100);
        assertEquals(9, started.size());
        // started[8] is 7, the earliest queued job, showing waiting jobs start in submission
        // order.
        assertEquals(Integer.valueOf(7), started.get(8));

        gate.countDown();
        waitFor(() -> jobs.stream().allMatch(job -> job.getState() == TaskState.COMPLETE));
        // Once all jobs complete, index 8 is the tenth start, the last one queued.
        assertEquals(Integer.valueOf(8), started.get(9));
    }

    @Test
    public void cancelByNameDropsWaitingJobsAndCancelsRunningOnes() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        submit("group-b", 10, gate);
        waitFor(() -> started.size() == 8);

        // Cancelling with eight running and two waiting; the gate opens afterwards so the running
        // jobs can return and end as CANCEL, while the waiting ones never start and the last stays
        // CREATE.
        TaskManager.getInstance().cancelByName("group-b");
        gate.countDown();
        waitFor(() -> jobs.subList(0, 8).stream().allMatch(job -> job.getState() == TaskState.CANCEL));
        assertEquals(8, started.size());
        assertEquals(TaskState.CREATE, jobs.get(9).getState());
    }
}
