package com.heytap.ipswitcher

import com.heytap.common.api.FailureMarker
import com.heytap.common.api.FailureReporter
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.core.container.ServiceContainer
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps per-host connect results and decides how often a failed host is retried. init(container)
 * registers it as the container's FailureReporter and FailureMarker.
 */
class IpSwitcher private constructor() : FailureReporter, FailureMarker {

    /** Consecutive failures per host; a success clears them. */
    private val failures = ConcurrentHashMap<String, Int>()
    /** Hosts that asked for a retry with code 389. */
    private val retryCodes = ConcurrentHashMap<String, Int>()

    @Volatile
    private var container: ServiceContainer? = null
    @Volatile
    var cloudConfig: CloudConfig? = null
        private set
    @Volatile
    var productId: String = ""
        private set

    fun init(container: ServiceContainer) {
        this.container = container
        container.register(FailureReporter::class.java, this)
        container.register(FailureMarker::class.java, this)
    }

    fun init(cloudConfig: CloudConfig, container: ServiceContainer, productId: String) {
        this.cloudConfig = cloudConfig
        this.productId = productId
        if (this.container !== container) {
            init(container)
        }
    }

    override fun isEnabled(): Boolean = container != null

    override fun reportResult(host: String, port: Int, ip: String, success: Boolean, message: String) {
        if (success) {
            failures.remove(host)
        } else {
            failures.merge(host, 1, Int::plus)
            container?.logger?.d(TAG, "$host:$port ip $ip failed: $message")
        }
    }

    /** One retry while a host has failed fewer than MAX_FAILURES times in a row, then none. */
    override fun getMaxRetryCount(host: String): Int = if ((failures[host] ?: 0) < MAX_FAILURES) 1 else 0

    override fun handleRetryCode(host: String) {
        retryCodes.merge(host, 1, Int::plus)
    }

    fun failureCount(host: String): Int = failures[host] ?: 0

    fun retryCodeCount(host: String): Int = retryCodes[host] ?: 0

    companion object {
        private const val TAG = "IpSwitcher"
        private const val MAX_FAILURES = 3
        private val INSTANCE by lazy { IpSwitcher() }

        @JvmStatic
        fun instance(): IpSwitcher = INSTANCE
    }
}
