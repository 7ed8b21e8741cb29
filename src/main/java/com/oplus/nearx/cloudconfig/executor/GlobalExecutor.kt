/*
 * Runs cloud-config work off the caller's thread on one shared pool of two threads, either at once
 * or after a delay given in seconds.
 */
package com.oplus.nearx.cloudconfig.executor

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The background threads of every cloud-config instance.
 */
object GlobalExecutor {
    /**
     * Daemon threads, so queued or scheduled work does not hold the JVM open.
     */
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(2) { r ->
        Thread(r, "NearX-CloudConfig").apply { isDaemon = true }
    }

    fun execute(runnable: Runnable) = executor.execute(runnable)

    fun schedule(delaySeconds: Long, runnable: Runnable) {
        executor.schedule(runnable, delaySeconds, TimeUnit.SECONDS)
    }
}
