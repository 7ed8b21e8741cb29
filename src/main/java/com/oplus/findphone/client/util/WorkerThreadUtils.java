/*
 * Runs work on one lazily started HandlerThread shared by the whole process. Posted runnables
 * execute one at a time, in posting order, on that thread. A call made from the worker thread
 * itself runs the runnable immediately, ahead of anything still queued.
 */
package com.oplus.findphone.client.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkerThreadUtils {
    private static Handler handler;
    private static HandlerThread thread;

    /**
     * synchronized so that concurrent first callers create only one thread. The handler is the
     * field tested because it is assigned last, after the thread has started and its looper
     * exists.
     */
    private static synchronized void ensureWorkerThread() {
        if (handler == null) {
            thread = new HandlerThread("FindMyPhoneWorkerThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static void runOnWorkerThread(Runnable runnable) {
        ensureWorkerThread();
        if (Looper.myLooper() == thread.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
