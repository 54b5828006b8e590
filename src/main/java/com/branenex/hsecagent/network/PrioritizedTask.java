/*
 * Wraps a Runnable with an int priority so that PriorityComparator can order it inside
 * ThreadPoolManager's PriorityBlockingQueues; run delegates to the wrapped task.
 */
package com.branenex.hsecagent.network;

/**
 * 优先级任务包装器。
 * <p>为Runnable任务添加优先级，用于优先级队列调度。</p>
 */
public class PrioritizedTask implements Runnable {


    private int priority;
    private Runnable task;

    final ThreadPoolManager manager;

    /**
     * 构造优先级任务。
     * @param manager 所属的线程池管理器
     * @param priority 任务优先级
     * @param task 具体任务
     */
    public PrioritizedTask(ThreadPoolManager manager, int priority, Runnable task) {
        this.manager = manager;
        this.priority = priority;
        this.task = task;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Changing the priority of a task that is already queued does not reorder a
     * PriorityBlockingQueue.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Runnable getTask() {
        return task;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A null task is skipped only while guardFlag is 0; otherwise task.run() is called anyway.
        if (HttpClient.guardFlag == 0 && task == null)
            return;
        task.run();
    }
}
