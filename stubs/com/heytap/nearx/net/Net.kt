// Stand-in for the net SDK's request/response model used by cloud config.
package com.heytap.nearx.net

import java.io.IOException

class NearxRequest(
    val url: String,
    val method: String = "GET",
    val headers: Map<String, String> = emptyMap(),
    val body: ByteArray? = null
)

class NearxResponse(val code: Int, val headers: Map<String, String>, val body: ByteArray)

interface RequestExecutor {
    @Throws(IOException::class)
    fun execute(request: NearxRequest): NearxResponse
}
