/*
 * Three integer priority levels; under PriorityComparator, larger values run earlier.
 */
package com.branenex.hsecagent.network;

/**
 * 任务优先级级别常量。
 * <p> 定义低、中、高三个优先级。</p>
 */
public class PriorityLevels {

    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MEDIUM = 5;
    public static final int PRIORITY_HIGH = 10;
}
