// Stand-in for the common SDK's beans: per-request config, call timings, network types.
package com.heytap.common.bean

enum class BoolConfig { NONE, TRUE, FALSE }

enum class NetworkType { DEFAULT, WIFI, CELLULAR, SUB_WIFI }

class RetryCounter {
    @Volatile private var count = 0
    fun count(): Int = count
    fun setCount(value: Int) { count = value }
}

/** Per-request options, attached as a request tag; the target IP is filled in once connected. */
class RequestExtConfig @JvmOverloads constructor(
    private val followRedirects: BoolConfig = BoolConfig.NONE,
    private val followSslRedirects: BoolConfig = BoolConfig.NONE,
    private val retryOnConnectionFailure: BoolConfig = BoolConfig.NONE,
    private val retryCode: Int = 0
) {
    @Volatile private var targetIp: String? = null
    private val ipRetryCounter = RetryCounter()
    private val codeRetryCounter = RetryCounter()

    fun followRedirects() = followRedirects
    fun followSslRedirects() = followSslRedirects
    fun retryOnConnectionFailure() = retryOnConnectionFailure
    fun retryCode() = retryCode
    fun ipRetryCounter() = ipRetryCounter
    fun codeRetryCounter() = codeRetryCounter
    fun targetIp(): String? = targetIp
    fun setTargetIp(ip: String?) { targetIp = ip }
}

/** Wall-clock times (ms) of one call's phases. */
class CallStat {
    private val times = LongArray(20)
    private fun now() = System.currentTimeMillis()

    fun onCallStart() { times[0] = now() }
    fun onCallEnd() { times[1] = now() }
    fun onRequestHeadersStart() { times[2] = now() }
    fun onRequestHeadersEnd() { times[3] = now() }
    fun onRequestBodyStart() { times[4] = now() }
    fun onRequestBodyEnd() { times[5] = now() }
    fun onDnsStart() { times[6] = now() }
    fun onDnsEnd() { times[7] = now() }
    fun onConnectStart() { times[8] = now() }
    fun onConnectEnd() { times[9] = now() }
    fun onConnectFailed() { times[9] = now() }
    fun onSecureConnectStart() { times[10] = now() }
    fun onSecureConnectEnd() { times[11] = now() }
    fun onResponseHeadersStart() { times[12] = now() }
    fun onResponseHeadersEnd() { times[13] = now() }
    fun onResponseBodyStart() { times[14] = now() }
    fun onResponseBodyEnd() { times[15] = now() }

    fun callStartTime() = times[0]
    fun callEndTime() = times[1]
    fun requestStartTime() = times[2]
    fun dnsStartTime() = times[6]
    fun dnsEndTime() = times[7]
    fun connectStartTime() = times[8]
    fun connectEndTime() = times[9]
    fun secureConnectStartTime() = times[10]
    fun secureConnectEndTime() = times[11]
    fun responseStartTime() = times[12]
    fun responseEndTime() = times[13]
}
