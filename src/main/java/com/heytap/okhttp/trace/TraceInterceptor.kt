/*
 * Times each call, reports its URL, outcome and elapsed milliseconds to the cache under the key
 * "call", and passes the response or exception through unchanged.
 */
package com.heytap.okhttp.trace

import com.heytap.common.HttpLogger
import com.heytap.trace.TraceCacheBase
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Hands each call's URL, result and duration to the trace cache.
 */
class TraceInterceptor(private val logger: HttpLogger, private val cache: TraceCacheBase) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Wall-clock start; reading the body later is not included in the cost.
        val start = System.currentTimeMillis()
        try {
            val response = chain.proceed(request)
            // On success the result is the status code as text, e.g. "200".
            cache.report("call", trace(request.url().toString(), response.code().toString(), start))
            return response
        } catch (e: IOException) {
            logger.d("TraceInterceptor", "call failed: $e")
            // Only IOExceptions are reported; after reporting, the same exception is rethrown to
            // the caller.
            cache.report("call", trace(request.url().toString(), e.toString(), start))
            throw e
        }
    }

    /**
     * Cost example: start 1000 and now 1250 give "250".
     */
    private fun trace(url: String, result: String, start: Long) =
        mapOf("url" to url, "result" to result, "cost" to (System.currentTimeMillis() - start).toString())
}
