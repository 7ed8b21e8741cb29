// Stand-in for the retry SDK: per-product retry handlers bound to cloud config (plain: no cloud rules, no retries).
package com.heytap.retry

import com.heytap.nearx.cloudconfig.CloudConfig
import java.util.concurrent.ConcurrentHashMap

interface RetryPolicy {
    fun maxRetryTimes(host: String): Int
}

class RetryServiceKey

class RetryHandler(val productId: String) : RetryPolicy {
    @Volatile
    var cloudConfig: CloudConfig? = null
        private set

    fun bind(cloudConfig: CloudConfig) {
        this.cloudConfig = cloudConfig
    }

    override fun maxRetryTimes(host: String): Int = 0
}

object RetryRegistry {
    private val handlers = ConcurrentHashMap<String, RetryHandler>()

    @JvmStatic
    fun get(productId: String): RetryHandler = handlers.getOrPut(productId) { RetryHandler(productId) }
}
