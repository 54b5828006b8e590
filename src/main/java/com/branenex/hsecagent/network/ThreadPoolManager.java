/*
 * Lazily creates one shared manager holding three executors. Each executor is backed by a
 * PriorityBlockingQueue ordered by PriorityComparator, so waiting tasks run highest priority
 * first. Each execute method wraps the task in a PrioritizedTask before submitting it. shutdownAll
 * stops all three pools and clears the instance, so the next getInstance call with guardFlag 0
 * builds fresh pools.
 */
package com.branenex.hsecagent.network;

import com.branenex.hsecagent.DebugSettings;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理器（优先级任务队列）。
 * <p>管理普通、优先级和后台三个线程池。</p>
 */
public class ThreadPoolManager {
    private ThreadPoolExecutor normalExecutor;
    private ThreadPoolExecutor priorityExecutor;
    private ThreadPoolExecutor backgroundExecutor;

    private PriorityBlockingQueue normalQueue;
    private PriorityBlockingQueue priorityQueue;
    private PriorityBlockingQueue backgroundQueue;
    private final int priorityPoolSize ;
    private final int normalPoolSize ;
    private final int backgroundPoolSize ;
    private static ThreadPoolManager instance;

    private Comparator queueOrder ;
    private ThreadPoolManager() {
        priorityPoolSize = 5;
        normalPoolSize = 3;
        backgroundPoolSize = 10;
        queueOrder = new PriorityComparator(this);
        // The size arguments are only initial capacities; PriorityBlockingQueue is unbounded, so
        // offers never fail.
        normalQueue = new PriorityBlockingQueue(normalPoolSize, queueOrder);
        priorityQueue = new PriorityBlockingQueue(priorityPoolSize, queueOrder);
        // The background queue's initial capacity uses normalPoolSize (3), not backgroundPoolSize.
        backgroundQueue = new PriorityBlockingQueue(normalPoolSize, queueOrder);
        normalExecutor = new ThreadPoolExecutor(normalPoolSize, normalPoolSize, 0L, TimeUnit.MILLISECONDS, normalQueue);
        priorityExecutor = new ThreadPoolExecutor(priorityPoolSize, priorityPoolSize, 0L, TimeUnit.MILLISECONDS, priorityQueue);
        // ThreadPoolExecutor adds threads beyond the core count only when the queue refuses a
        // task. Because the queue is unbounded, this pool stays at 10 threads, and the 60-second
        // keep-alive never applies.
        backgroundExecutor = new ThreadPoolExecutor(backgroundPoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, backgroundQueue);
    }

    public static synchronized ThreadPoolManager getInstance() {
        // With a nonzero guardFlag, no instance is created, so this can return null.
        if (HttpClient.guardFlag != 0)
            return instance;
        if (instance == null)
            instance = new ThreadPoolManager();
        return instance;
    }

    public ThreadPoolExecutor getPriorityExecutor() {
        return priorityExecutor;
    }

    public void executeNormal(Runnable task, int priority) {
        // With guardFlag 0, a task sent to a shut-down pool is silently dropped. Otherwise execute
        // is called, and the default AbortPolicy throws RejectedExecutionException.
        if (HttpClient.guardFlag == 0 && normalExecutor.isShutdown())
            return;
        // Priority only orders tasks waiting in the queue; while any of the 3 core threads is
        // idle, a new task starts at once.
        normalExecutor.execute(new PrioritizedTask(this,priority, task));
    }

    public void executePriority(Runnable task, int priority) {
        if (HttpClient.guardFlag == 0 && priorityExecutor.isShutdown())
            return;
        priorityExecutor.execute(new PrioritizedTask(this,priority, task));
    }

    public void executeBackground(Runnable task, int priority) {
        if (HttpClient.guardFlag == 0 && backgroundExecutor.isShutdown())
            return;
        backgroundExecutor.execute(new PrioritizedTask(this,priority, task));
    }

    public void shutdownAll() {
        int flag = HttpClient.guardFlag;
        // shutdownNow interrupts running tasks, and the queued tasks it returns are discarded
        // here.
        priorityExecutor.shutdownNow();
        normalExecutor.shutdownNow();
        backgroundExecutor.shutdownNow();
        // Clearing the instance lets getInstance build new pools, since these executors cannot be
        // restarted.
        instance = null;
        // When the flag read at entry is nonzero, DebugSettings.db is flipped.
        if (flag != 0)
            DebugSettings.db = !DebugSettings.db;
    }
}
