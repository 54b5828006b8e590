package com.branenex.hsecagent.network;

import java.util.Comparator;

/**
 * 任务优先级比较器（高优先级优先）。
 * <p> 实现Comparator接口，用于任务队列排序。</p>
 */
public class PriorityComparator implements Comparator {


    final ThreadPoolManager dsv;

    /**
     * 构造优先级比较器。
     * @param dsv 外部类引用
     */
    public PriorityComparator(ThreadPoolManager dsv) {
        this.dsv = dsv;
    }

    public int comparePriority(PrioritizedTask task1, PrioritizedTask task2) {
        return task2.getPriority() - task1.getPriority();
    }

    @Override
    public int compare(Object x0, Object x1) {
        return comparePriority((PrioritizedTask)x0, (PrioritizedTask)x1);
    }
}
