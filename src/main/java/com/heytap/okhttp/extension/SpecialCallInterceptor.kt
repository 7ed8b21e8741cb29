/*
 * Before a call, it adds per-URL headers from the container's header providers when RequestState
 * says the request needs them; an empty value removes that header instead. After the response
 * arrives, each response hook gets the original URL and a lookup function for the response
 * headers. Requests and responses are logged, and any failure is logged and then rethrown
 * unchanged. With no container or no providers, the request goes through as is.
 */
package com.heytap.okhttp.extension

import com.heytap.common.HttpLogger
import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.okhttp.extension.util.RequestState
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SpecialCallInterceptor(val stubConfig: ServiceContainer?) : Interceptor {

    /**
     * Lazy, so the container's logger is read once, on first use.
     */
    private val logger: HttpLogger? by lazy {
        stubConfig?.logger
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest: Request = if (RequestState.needAddHeaders(request)) {

            // Providers are applied in order, and header() replaces values, so a later provider
            // wins on the same key. For example, {"A":"1"} followed by {"A":""} leaves no A
            // header.
            stubConfig?.headerProviders()?.let {
                val builder = request.newBuilder()
                it.forEach { requestInfoProvider ->
                    requestInfoProvider.headersFor(request.url().toString()).forEach { entry ->
                        if (entry.value.isEmpty()) {
                            builder.removeHeader(entry.key)
                        } else {
                            builder.header(entry.key, entry.value)
                        }
                    }
                }
                builder.build()
            } ?: request
        } else request

        logger?.i("SpecialCallServerStub", "request online : url:${newRequest.url()},\n ")
        logger?.i("SpecialCallServerStub", "request online:host${newRequest.url().host()} \n headers ${newRequest.headers()}")

        try {
            val response = chain.proceed(newRequest)

            // The hook's lambda reads headers from this response by name, returning null for
            // absent ones. The hooks run before the response is returned to the caller.
            stubConfig?.responseHooks()?.let {
                it.forEach { responseInfoProvider ->
                    responseInfoProvider.onConfigHeader(request.url().toString()) { header ->
                        return@onConfigHeader response.header(header)
                    }
                }
            }

            logger?.i("SpecialCallServerStub", "response online : code:${response.code()} ,url:${request.url()}")
            logger?.i("SpecialCallServerStub", "response online: host:${request.url().host()},headers:${response.headers()}")

            return response
        } catch (e: Throwable) {
            logger?.d("SpecialCallServerStub", "call server failed", e)
            throw e
        }
    }

    companion object
}
