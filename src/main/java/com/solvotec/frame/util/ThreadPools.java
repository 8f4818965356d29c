/*
 * Runs jobs on one lazily created cached pool shared by the whole process; execute and clear both
 * lock the class, so a job is never handed to a pool that clear has just dropped.
 */
package com.solvotec.frame.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background threads for short jobs.
 */
public class ThreadPools {

    private static ExecutorService pool;

    public static synchronized void execute(Runnable task) {
        if (pool == null) {
            // A new thread starts when none is idle and idle threads are reused, so jobs never
            // wait in a queue.
            pool = Executors.newCachedThreadPool();
        }
        pool.execute(task);
    }

    /** Stops the running jobs and drops the pool; the next execute starts a new one. */
    public static synchronized void clear() {
        if (pool != null) {
            // shutdownNow interrupts the running jobs; one that ignores interrupts keeps running.
            pool.shutdownNow();
            pool = null;
        }
    }
}
