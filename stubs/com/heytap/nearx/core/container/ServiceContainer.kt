// Stand-in for the core SDK's service container: registers services, header hooks and DNS hooks and hands them back.
package com.heytap.nearx.core.container

import android.content.Context
import com.heytap.common.HttpLogger
import com.heytap.common.api.LoggerService
import com.heytap.common.iinterface.DnsInterceptor
import com.heytap.common.iinterface.HeaderListener
import com.heytap.common.iinterface.RequestHeaderSource
import com.heytap.common.provider.AppInfoProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ServiceContainer(val context: Context, val logger: HttpLogger) {
    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val headerProviders = CopyOnWriteArrayList<RequestHeaderSource>()
    private val responseHooks = CopyOnWriteArrayList<HeaderListener>()
    private val dnsInterceptors = CopyOnWriteArrayList<DnsInterceptor<*>>()

    init {
        register(LoggerService::class.java, logger)
    }

    val appInfo: AppInfoProvider
        get() = get(AppInfoProvider::class.java) ?: AppInfoProvider(context, logger, "")

    fun <T> register(type: Class<T>, service: T) {
        services[type] = service as Any
    }

    operator fun <T> get(type: Class<T>): T? = services[type]?.let { type.cast(it) }

    fun addHeaderProvider(provider: RequestHeaderSource) {
        headerProviders.add(provider)
    }

    fun addHeaderListener(listener: HeaderListener) {
        responseHooks.add(listener)
    }

    fun headerProviders(): List<RequestHeaderSource> = headerProviders

    fun responseHooks(): List<HeaderListener> = responseHooks

    fun addListener(interceptor: DnsInterceptor<*>) {
        dnsInterceptors.add(interceptor)
    }

    /** Asks each DNS hook in turn; the first non-empty answer wins, else [fallback] resolves. */
    @Suppress("UNCHECKED_CAST")
    fun <T> lookupDns(host: String, port: Int, secure: Boolean, url: String, fallback: (String) -> List<T>): List<T>? {
        for (interceptor in dnsInterceptors) {
            val answer = (interceptor as DnsInterceptor<T>).lookup(host, port, secure, url)
            if (!answer.isNullOrEmpty()) return answer
        }
        return fallback(host)
    }

    companion object {
        private val shared = ConcurrentHashMap<Class<*>, Any>()
        private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

        fun <T> register(type: Class<T>, service: T) {
            shared[type] = service as Any
        }

        fun <T> get(type: Class<T>): T? = shared[type]?.let { type.cast(it) }

        @JvmStatic
        fun defaultExecutor(): ExecutorService = executor
    }
}
