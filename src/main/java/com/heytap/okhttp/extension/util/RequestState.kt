package com.heytap.okhttp.extension.util

import com.heytap.common.bean.RequestExtConfig
import java.util.Collections
import java.util.WeakHashMap
import okhttp3.Call
import okhttp3.Request

/**
 * Retry bookkeeping per request.
 */
object RequestState {
    private val retryCounts = Collections.synchronizedMap(WeakHashMap<Request, Int>())

    /** Provider headers go on every request; the headers they give are replaced, not doubled. */
    @JvmStatic
    fun needAddHeaders(request: Request): Boolean = true

    @JvmStatic
    fun retryCount(request: Request): Int = retryCounts[request] ?: 0

    @JvmStatic
    fun setRetryCount(request: Request, count: Int) {
        retryCounts[request] = count
    }

    /** A retry goes to a new connection, so the target IP of the failed one is dropped. */
    @JvmStatic
    fun onRetry(request: Request) {
        request.tag(RequestExtConfig::class.java)?.setTargetIp(null)
    }
}

/**
 * Values recorded on a request while its call runs.
 */
object RequestAttributes {
    private val responseCodes = Collections.synchronizedMap(WeakHashMap<Request, Int>())

    /** Kept on the request's RequestExtConfig tag, where the failure reporting reads it. */
    @JvmStatic
    fun setTargetIp(request: Request, ip: String) {
        request.tag(RequestExtConfig::class.java)?.setTargetIp(ip)
    }

    @JvmStatic
    fun setResponseCode(request: Request, code: Int) {
        responseCodes[request] = code
    }
}

object RequestHelper {
    @JvmStatic
    fun isSecure(request: Request): Boolean = request.isHttps
}

/**
 * What a failed lookup reports: the host and when its DNS lookup started.
 */
object CallAttachment {
    @JvmStatic
    fun hostRecord(call: Call): String? = call.request().url().host()

    @JvmStatic
    fun timePoint(call: Call): Long? = call.callStat()?.dnsStartTime()?.takeIf { it > 0 }
}
