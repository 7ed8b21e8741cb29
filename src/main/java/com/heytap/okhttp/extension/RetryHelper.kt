/*
 * Holds static helpers for redirect and retry decisions. A RequestExtConfig attached to a request
 * can override the client's redirect and retry settings. An IOException allows a retry only while
 * the retry count stored in RequestState stays below a limit taken from FailureReporter and
 * RetryPolicy. For status 389 and 399, it builds the request to send again. For 399, it steers
 * routing to an IP from the TAP-RETRY-IP header that buildRetryRequest puts on the retry request.
 * After bad responses or errors, it evicts the failed address's connections from the pool.
 */
package com.heytap.okhttp.extension

import com.heytap.common.api.FailureReporter
import com.heytap.common.bean.BoolConfig
import com.heytap.common.bean.RequestExtConfig
import com.heytap.common.util.RandomUtil
import com.heytap.common.util.defaultValue
import com.heytap.common.util.ipv4BytesArray
import com.heytap.common.util.isIpAddress
import com.heytap.common.util.isIpv4
import com.heytap.common.util.isIpv6
import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.nearx.statistics.StatisticsConstants
import com.heytap.okhttp.extension.util.CallAttachment
import com.heytap.okhttp.extension.util.RequestAttachment
import com.heytap.okhttp.extension.util.RequestState
import com.heytap.okhttp.extension.util.evict
import com.heytap.okhttp.extension.util.newSelection
import com.heytap.retry.RetryPolicy
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import okhttp3.Address
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector
import okhttp3.internal.connection.StreamAllocation

/**
 * Helpers for redirect and retry decisions, retry IP switching and connection eviction.
 */
class RetryHelper {

    companion object RetryLogic {

        /**
         * The setting has three states: TRUE or FALSE overrides the client, while NONE or a
         * missing tag falls back to okHttpClient.followRedirects(). For example, FALSE disables
         * redirects even on a client that follows them.
         */
        @JvmStatic
        fun shouldFollowRedirects(request: Request, okHttpClient: OkHttpClient): Boolean {
            val config = request.tag(RequestExtConfig::class.java)
            return if (config == null || config.followRedirects() == BoolConfig.NONE) {
                okHttpClient.followRedirects()
            } else {
                config.followRedirects() == BoolConfig.TRUE
            }
        }

        /**
         * Uses the same three-state override as shouldFollowRedirects, applied to redirects
         * between HTTP and HTTPS.
         */
        @JvmStatic
        fun shouldFollowSslRedirects(request: Request, okHttpClient: OkHttpClient): Boolean {
            val config = request.tag(RequestExtConfig::class.java)
            return if (config == null || config.followSslRedirects() == BoolConfig.NONE) {
                okHttpClient.followSslRedirects()
            } else {
                config.followSslRedirects() == BoolConfig.TRUE
            }
        }

        @JvmStatic
        fun shouldRetryOnConnectionFailure(request: Request, okHttpClient: OkHttpClient): Boolean {
            val config = RequestAttachment.extConfig(request)
            val status = config?.retryOnConnectionFailure()
            // A missing config yields a null status, which defers to the client setting like NONE.
            return if (status == null || status == BoolConfig.NONE) {
                okHttpClient.retryOnConnectionFailure()
            } else {
                status == BoolConfig.TRUE
            }
        }

        /**
         * Only an UnknownHostException, or an exception whose message contains the lowercase text
         * "connect", can lead to a retry. The limit is the larger of the reporter's and the
         * policy's values, or 0 when neither is available, which means no retry. For example, with
         * count 1, reporter 2 and policy 1, the limit is 2: the count rises to 2 and the call
         * returns true, and the next failure returns false.
         */
        @JvmStatic
        fun shouldRetryCall(
            call: Call,
            stubConfig: ServiceContainer?,
            chain: Interceptor.Chain,
            ioException: IOException
        ): Boolean {
            if ((ioException.message?.contains("connect") == true || ioException is UnknownHostException)) {
                // The DNS failure is reported before the limit check, so it is recorded even when
                // the retry is refused.
                reportDnsFailure(ioException, stubConfig, call)

                val logger = stubConfig?.logger
                val request = chain.request()
                val retryCount = RequestState.retryCount(request)

                val failureReporter = stubConfig?.get(FailureReporter::class.java)
                val maxRetryForFailed = failureReporter?.getMaxRetryCount(request.url().host())
                val maxRetryN = stubConfig?.get(RetryPolicy::class.java)?.maxRetryTimes(request.url().host())
                val maxRetry = when {
                    maxRetryForFailed != null && maxRetryN != null ->
                        maxOf(maxRetryForFailed, maxRetryN)
                    maxRetryForFailed != null -> maxRetryForFailed
                    maxRetryN != null -> maxRetryN
                    else -> 0
                }
                if (retryCount >= maxRetry) {
                    return false
                }
                // The count is stored before onRetry runs, so the next call sees the new value.
                RequestState.setRetryCount(request, retryCount + 1)
                logger?.d("RetryStub Custom", "enterRetry start ,number ${retryCount + 1} of retry times , url is ${request.url()}")
                RequestState.onRetry(request)
                return true
            }
            return false
        }

        private fun reportDnsFailure(
            ioException: IOException,
            stubConfig: ServiceContainer?,
            call: Call
        ) {
            // The report is skipped silently if the statistics service, the host record or the
            // time point is missing.
            if (ioException is UnknownHostException && stubConfig != null) {
                val statistics = stubConfig.get(StatisticsConstants::class.java)
                if (statistics != null) {
                    val hostRecord = CallAttachment.hostRecord(call)
                    if (hostRecord != null) {
                        val timePoint = CallAttachment.timePoint(call)
                        if (timePoint != null) {
                            statistics.onUnknownHost(hostRecord, timePoint)
                        }
                    }
                }
            }
        }

        /**
         * Acts only when the config's retryCode is 399, and allows one attempt per ipRetryCounter.
         * A second call after the counter is set throws InterruptedIOException. It can also throw
         * UnknownHostException when the address is built.
         */
        @Throws(UnknownHostException::class)
        fun selectRouteForIp(
            request: Request,
            routeSelection: RouteSelector.Selection?,
            route: Route?
        ): RouteSelector.Selection? {
            val config = request.tag(RequestExtConfig::class.java)
            val code = config?.retryCode()

            if (code != 399) {
                return null
            }

            val ips = request.header("TAP-RETRY-IP")
            val config399 = request.tag(RequestExtConfig::class.java)
            val retryCount = config399?.ipRetryCounter()
            if (retryCount != null && retryCount.count() > 0) {
                throw InterruptedIOException("399 cant't retry more than once")
            }

            // The counter is set before the IP is checked, so an absent or invalid IP still uses
            // up the single attempt.
            retryCount?.setCount(1)

            // get first ip from ips
            val selectedIp = ips?.split(",".toRegex())?.first()
            
            // 如果IP为空或无效，直接返回null，不修改路由
            if (selectedIp == null || !selectedIp.isIpAddress()) {
                return null
            }

            // 将候选路由（没有时用当前 route）的 IP 替换为 selectedIp
            val allRoutes = routeSelection?.getAll()?.map { originalRoute ->
                resolveRouteIp(originalRoute, selectedIp)
            } ?: route?.let { listOf(resolveRouteIp(it, selectedIp)) }

            return if (allRoutes != null && allRoutes.isNotEmpty()) {
                newSelection(allRoutes)
            } else {
                null
            }
        }

        /**
         * 直连时把 Route 的 socketAddress 换成 selectedIp（端口不变），有代理时返回原 Route
         */
        private fun resolveRouteIp(route: Route, selectedIp: String): Route {
            // For IPv4, getByAddress attaches the original URL host name to the new address
            // without a DNS lookup. An IPv6 literal passed to getByName is parsed without a lookup
            // as well. The port always stays the same.
            val socketAddress = route.socketAddress()
            val socketAddressHost = route.address().url().host()
            val proxy = route.proxy()
            
            // 只有在直接连接（无代理）时才替换路由
            val newRoute = if (proxy.type() == Proxy.Type.DIRECT) {
                val inetAddress = when {
                    selectedIp.isIpv4() -> InetAddress.getByAddress(socketAddressHost, selectedIp.ipv4BytesArray())
                    selectedIp.isIpv6() -> InetAddress.getByName(selectedIp)
                    else -> null
                }

                val newSocketAddress = InetSocketAddress(
                    inetAddress,
                    socketAddress.port
                )
                Route(route.address(), proxy, newSocketAddress)
            } else {
                route
            }
            
            return newRoute
        }

        /**
         * 从 IP 列表中随机选择一个有效的 IP
         */
        private fun pickFirstIp(ips: String?): String? {
            if (ips.isNullOrEmpty()) {
                return null
            }
            return ips.split(",")
                .filter { it.isIpAddress() && it.trim().isNotEmpty() }
                .toList()
                .takeIf { it.isNotEmpty() }
                ?.let { it[RandomUtil.nextInt(it.size)] }
        }

        /**
         * Only status 500 and above clears pooled connections for the address. 4xx responses and a
         * null address leave the pool untouched.
         */
        @JvmStatic
        fun evictOnBadResponse(response: Response?, okHttpClient: OkHttpClient, address: Address?) {
            if (response != null && response.code() >= 500 && address != null) {
                okHttpClient.connectionPool().evict(address)
            }
        }

        /**
         * Any IOException, including RouteException, triggers eviction when the allocation has an
         * address. Other exceptions are ignored.
         */
        @JvmStatic
        fun evictOnException(
            e: Exception,
            okHttpClient: OkHttpClient,
            streamAllocation: StreamAllocation?
        ) {
            if (e is RouteException || e is IOException) {
                if (streamAllocation != null && streamAllocation.address != null) {
                    okHttpClient.connectionPool().evict(streamAllocation.address)
                }
            }
        }

        /**
         * Returns the request to send again, or null to stop. Code 389 resends the same request
         * once per codeRetryCounter. Code 399 builds a new request with retry headers and sets no
         * counter here. Any other code returns null.
         */
        @JvmStatic
        fun buildRetryRequest(
            stubConfig: ServiceContainer?,
            streamAllocation: StreamAllocation?,
            route: Route?,
            userResponse: Response
        ): Request? {
            val logger = stubConfig?.logger
            val request = userResponse.request()
            val failureReporter = stubConfig?.get(FailureReporter::class.java)
            val code = userResponse.code()

            return when (code) {
                389 -> {
                    failureReporter?.handleRetryCode(request.url().host())
                    val config = request.tag(RequestExtConfig::class.java)
                    val retryCount = config?.codeRetryCounter()
                    // defaultValue() lets a null count count as not yet retried.
                    if (retryCount != null && retryCount.count().defaultValue() > 0) {
                        logger?.e("RetryStub", "389 retry just only once")
                        null
                    } else {
                        retryCount?.setCount(1)
                        // noNewStreams stops the current connection from taking new exchanges, so
                        // the retry has to open a fresh connection.
                        streamAllocation?.noNewStreams()
                        logger?.d("RetryStub", "$code code clear the connection")
                        request
                    }
                }

                399 -> {
                    val ips = userResponse.header("TAP-RETRY-IP")
                    val selectedIp = pickFirstIp(ips)
                    val newRequest = request.newBuilder()
                    
                    // 如果IP为空或无效，直接进行普通重试，不进行IP切换
                    if (selectedIp.isNullOrEmpty()) {
                        // 只设置MAX-RETRY，不设置Last-Ip和TAP-RETRY-IP
                    } else {
                        // IP有效，设置Last-Ip和TAP-RETRY-IP
                        val lastIp = route?.socketAddress()?.address?.hostAddress
                        // Last-Ip records the address the failed attempt used. It is omitted when
                        // the route or its resolved address is unknown.
                        if (lastIp != null) {
                            newRequest.header("Last-Ip", lastIp)
                        }
                        // 设置新的 IP 到请求头
                        newRequest.header("TAP-RETRY-IP", selectedIp)
                    }
                    
                    newRequest.header("MAX-RETRY", "TRUE")
                    streamAllocation?.noNewStreams()
                    logger?.d("RetryStub", "$code code clear the connection")
                    newRequest.build()
                }

                else -> null
            }
        }
    }
}
