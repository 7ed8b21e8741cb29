/*
 * Turns a NearxRequest into an OkHttp request, executes it synchronously on the calling thread,
 * and copies the status code, headers and body bytes into a NearxResponse.
 */
package com.heytap.okhttp.extension.request

import com.heytap.common.iinterface.RequestHandler
import com.heytap.nearx.net.NearxRequest
import com.heytap.nearx.net.NearxResponse
import java.io.IOException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Runs the cloud config's requests on a plain OkHttpClient of its own.
 */
class DefaultRequestHandler : RequestHandler {

    /**
     * Built on the first handle call, then reused for every later request of this handler.
     */
    private val client by lazy { OkHttpClient() }

    @Throws(IOException::class)
    override fun handle(request: NearxRequest): NearxResponse {
        // A null body passes null to method(), which OkHttp accepts only for methods that need no
        // body.
        val body = request.body?.let { RequestBody.create(MediaType.parse("application/octet-stream"), it) }
        val builder = Request.Builder().url(request.url).method(request.method, body)
        // header() replaces earlier values, so a repeated name keeps its last value.
        request.headers.forEach { (name, value) -> builder.header(name, value) }
        // use closes the response even if copying it throws.
        client.newCall(builder.build()).execute().use { response ->
            val headers = LinkedHashMap<String, String>()
            for (name in response.headers().names()) {
                // header(name) returns the last value of a repeated header, so multi-valued
                // headers collapse to one entry.
                headers[name] = response.header(name).orEmpty()
            }
            // A missing body becomes an empty array.
            return NearxResponse(response.code(), headers, response.body()?.bytes() ?: ByteArray(0))
        }
    }
}
