/*
 * Tests ThreadPoolManager's singleton pools: tasks queued on the normal pool leave in priority
 * order, and all three pools accept work again after shutdownAll. Latches hold worker threads busy
 * and release them, so the queue order can be observed.
 */
package com.branenex.hsecagent.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {

    @Test
    public void queuedTasksRunHighestPriorityFirst() throws Exception {
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch rest = new CountDownLatch(1);
        // hold the normal pool's three threads; the first is let go alone, so it runs the queue in order
        manager.executeNormal(() -> await(first), PriorityLevels.PRIORITY_LOW);
        manager.executeNormal(() -> await(rest), PriorityLevels.PRIORITY_LOW);
        manager.executeNormal(() -> await(rest), PriorityLevels.PRIORITY_LOW);
        List<Integer> order = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        // These are submitted as low, high, then medium while every thread is busy, so they wait
        // in the queue and the expected run order differs from the submission order.
        for (int priority : new int[]{PriorityLevels.PRIORITY_LOW, PriorityLevels.PRIORITY_HIGH, PriorityLevels.PRIORITY_MEDIUM}) {
            manager.executeNormal(() -> {
                order.add(priority);
                done.countDown();
            }, priority);
        }
        first.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(PriorityLevels.PRIORITY_HIGH, PriorityLevels.PRIORITY_MEDIUM, PriorityLevels.PRIORITY_LOW), order);
        // Releases the two threads still held, so they do not stay blocked into later tests.
        rest.countDown();
    }

    @Test
    public void poolsRunAgainAfterShutdownAll() throws Exception {
        // Shutting down first and then calling getInstance again shows that the pools take new
        // work after a shutdown.
        ThreadPoolManager.getInstance().shutdownAll();
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        CountDownLatch ran = new CountDownLatch(3);
        manager.executeNormal(ran::countDown, PriorityLevels.PRIORITY_MEDIUM);
        manager.executePriority(ran::countDown, PriorityLevels.PRIORITY_HIGH);
        manager.executeBackground(ran::countDown, PriorityLevels.PRIORITY_LOW);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }

    /**
     * Restores the interrupt flag if the wait is interrupted, so the pool thread still sees it.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
