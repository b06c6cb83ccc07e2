package com.evveza.common.executor;

/**
 * A background task with a priority; higher priorities leave the queue first.
 */
public abstract class PriorityRunnable implements Runnable {
    final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority;
    }
}
