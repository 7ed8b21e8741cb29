/*
 * Reports the outcome of each call to a FailureReporter, but only when the container holds an
 * enabled FailureMarker and a FailureReporter. Every response that comes back is reported: codes
 * 501–504 and 399 count as failures, and all other codes count as successes. ConnectException,
 * SocketTimeoutException and RouteException caused by either of those are reported as failures and
 * then rethrown unchanged. Any other exception passes through without a report.
 */
package com.heytap.okhttp.extension

import com.heytap.common.api.FailureMarker
import com.heytap.common.api.FailureReporter
import com.heytap.common.bean.RequestExtConfig
import com.heytap.common.util.defaultValue
import com.heytap.nearx.core.container.ServiceContainer
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException

class ConnectFailureInterceptor(private val stubConfig: ServiceContainer?) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            val response = chain.proceed(request)
            // Every received response is reported, including error status codes; the try block
            // catches only transport failures.
            logResponse(request, response)
            return response
        } catch (e: ConnectException) {
            reportFailure(request, e.toString().defaultValue(), false)
            throw e
        } catch (e: SocketTimeoutException) {
            stubConfig?.logger?.v("SpecialConnectionStub", "will mark failed when SocketTimeoutException")
            reportFailure(request, e.toString().defaultValue(), false)
            throw e
        } catch (e: RouteException) {
            // A RouteException counts as a failure only when its cause is a connect error or a
            // timeout. The message comes from the RouteException itself, not from its cause.
            e.cause?.let { cause ->
                when (cause) {
                    is ConnectException, is SocketTimeoutException -> {
                        reportFailure(request, e.toString().defaultValue(), false)
                    }
                }
            }
            throw e
        }
    }

    private fun logResponse(request: Request, response: Response) {
        val code = response.code()
        // For example, 503 gives false and 500 gives true, because only 501–504 and 399 are
        // treated as failures.
        val isSuccess = when (code) {
            in 501..504, 399 -> false
            else -> true
        }
        reportFailure(request, "rsp code $code", isSuccess)
    }


    private fun reportFailure(request: Request, message: String, isSuccess: Boolean) {
        val marker = stubConfig?.get(FailureMarker::class.java)
        val encrypt = request.tag(RequestExtConfig::class.java)
        val reporter = stubConfig?.get(FailureReporter::class.java)
        // Nothing is reported unless both services are registered and the marker is enabled. When
        // the RequestExtConfig tag is missing, the target IP falls back to defaultValue().
        if (marker != null && marker.isEnabled() && reporter != null) {
            reporter.reportResult(request.url().host(), request.url().port(), encrypt?.targetIp().defaultValue(), isSuccess, message)
        }
    }
}
