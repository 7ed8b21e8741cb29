/*
 * Counts failed update checks and, while the count stays within retryTimes, passes a fresh check
 * to GlobalExecutor.schedule with intervalSeconds; a success clears the count. Nothing is
 * scheduled before init supplies the instance.
 */
package com.oplus.nearx.cloudconfig.retry

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.executor.GlobalExecutor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Retries a failed check-update call up to retryTimes times, intervalSeconds apart; a success
 * starts the count again.
 */
class DefaultRetryPolicy(
    private val retryTimes: Int = 3,
    private val intervalSeconds: Long = 30L
) : IRetryPolicy {
    private var cloudConfig: CloudConfigInstance? = null
    private val retried = AtomicInteger(0)

    override fun init(cloudConfig: CloudConfigInstance, context: Context, customParams: Map<String, String>) {
        this.cloudConfig = cloudConfig
    }

    override fun onCheckUpdateFailed() {
        val instance = cloudConfig ?: return
        // With the default of 3, failures one to three each schedule a retry and the fourth does
        // not, until a success resets the count.
        if (retried.incrementAndGet() <= retryTimes) {
            GlobalExecutor.schedule(intervalSeconds, Runnable { instance.checkUpdate(true) })
        }
    }

    override fun onCheckUpdateSuccess() {
        retried.set(0)
    }
}
