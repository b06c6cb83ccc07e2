/*
 * Runs background work on two threads, with waiting tasks held in a priority queue. Each submit or
 * execute is wrapped as a Task. The Task carries the PriorityRunnable's priority, or MEDIUM for a
 * plain runnable, plus a rising sequence number, and the queue orders Tasks by that pair.
 */
package com.evveza.common.executor;

import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's background executor: queued tasks run by priority, then in submission order.
 */
public class DefaultExecutorSupplier {
    private static final DefaultExecutorSupplier instance = new DefaultExecutorSupplier();
    /**
     * Core and maximum size are both 2, and the queue is unbounded, so extra tasks wait instead of
     * starting new threads.
     */
    private final ThreadPoolExecutor backgroundTasks = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>()) {
        private final AtomicLong sequence = new AtomicLong();

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            Priority priority = runnable instanceof PriorityRunnable ? ((PriorityRunnable) runnable).priority : Priority.MEDIUM;
            return new Task<>(runnable, value, priority, sequence.incrementAndGet());
        }

        @Override
        public void execute(Runnable command) {
            // A PriorityBlockingQueue needs Comparable elements, so plain runnables must be
            // wrapped here; tasks from submit already arrive as Task and pass through.
            super.execute(command instanceof Task ? command : newTaskFor(command, null));
        }
    };

    public static DefaultExecutorSupplier getInstance() {
        return instance;
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return backgroundTasks;
    }

    private static class Task<T> extends FutureTask<T> implements Comparable<Task<?>> {
        private final Priority priority;
        private final long sequence;

        Task(Runnable runnable, T value, Priority priority, long sequence) {
            super(runnable, value);
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(Task<?> other) {
            // The operands are reversed so HIGH sorts before LOW. Equal priorities fall back to
            // sequence, e.g. MEDIUM #3 runs before MEDIUM #7.
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
