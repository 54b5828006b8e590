/*
 * Orders PrioritizedTask objects so that a higher priority comes first in a PriorityBlockingQueue.
 */
package com.branenex.hsecagent.network;

import java.util.Comparator;

/**
 * 任务优先级比较器（高优先级优先）。
 * <p> 实现Comparator接口，用于任务队列排序。</p>
 */
public class PriorityComparator implements Comparator {


    final ThreadPoolManager manager;

    /**
     * 构造优先级比较器。
     * @param manager 所属的线程池管理器
     */
    public PriorityComparator(ThreadPoolManager manager) {
        this.manager = manager;
    }

    public int comparePriority(PrioritizedTask task1, PrioritizedTask task2) {
        // With task1 at 10 and task2 at 1, the result is 1 - 10 = -9, so task1 comes first. Values
        // near the int limits would overflow the subtraction.
        return task2.getPriority() - task1.getPriority();
    }

    @Override
    public int compare(Object task1, Object task2) {
        // The casts require every queued element to be a PrioritizedTask.
        return comparePriority((PrioritizedTask)task1, (PrioritizedTask)task2);
    }
}
