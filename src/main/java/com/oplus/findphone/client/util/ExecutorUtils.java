/*
 * Runs tasks on one process-wide cached thread pool created in the static initializer, so idle
 * threads are reused and new ones are created on demand with no upper bound on their number.
 */
package com.oplus.findphone.client.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtils {
    private static ExecutorService executor;

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    static {
        executor = Executors.newCachedThreadPool(new ThreadNameFactory());
    }

    private ExecutorUtils() {
    }

    private static class ThreadNameFactory implements ThreadFactory {
        /**
         * Starts at 1 and addAndGet increments before reading, so the first thread is named
         * "ExecutorUtils2" and the next "ExecutorUtils3".
         */
        private AtomicInteger threadCounter;

        private ThreadNameFactory() {
            this.threadCounter = new AtomicInteger(1);
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName(ExecutorUtils.class.getSimpleName() + this.threadCounter.addAndGet(1));
            return t;
        }
    }
}
