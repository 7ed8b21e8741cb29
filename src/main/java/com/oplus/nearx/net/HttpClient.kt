/*
 * Declares the two blocking calls the library makes over HTTP and supplies a default built on
 * HttpURLConnection. In that default, both calls share one request routine that returns the whole
 * response body or throws IOException.
 */
package com.oplus.nearx.net

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The transport of the cloud-config instance: a POST of the check-update body and a GET of each
 * config file.
 */
interface HttpClient {

    @Throws(IOException::class)
    fun post(url: String, headers: Map<String, String>, body: ByteArray): ByteArray

    @Throws(IOException::class)
    fun get(url: String): ByteArray

    companion object {
        private val DEFAULT = object : HttpClient {
            override fun post(url: String, headers: Map<String, String>, body: ByteArray): ByteArray =
                request(url, "POST", headers, body)

            override fun get(url: String): ByteArray = request(url, "GET", emptyMap(), null)

            private fun request(url: String, method: String, headers: Map<String, String>, body: ByteArray?): ByteArray {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = method
                    connection.connectTimeout = 10_000
                    connection.readTimeout = 10_000
                    // Headers are set before the body is written, since opening the output stream
                    // connects and request properties can no longer change after that.
                    headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                    if (body != null) {
                        connection.doOutput = true
                        connection.outputStream.use { it.write(body) }
                    }
                    val code = connection.responseCode
                    // Any status other than 200 fails, including other 2xx codes, and the message
                    // carries the method, URL and code.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw IOException("$method $url answered $code")
                    }
                    return connection.inputStream.use { it.readBytes() }
                } finally {
                    // Disconnecting in finally releases the connection on success and on every
                    // exception.
                    connection.disconnect()
                }
            }
        }

        fun default(): HttpClient = DEFAULT
    }
}
