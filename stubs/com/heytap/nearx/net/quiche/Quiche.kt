// Stand-in for the quiche QUIC native binding (device-level library; plain: every connect fails).
package com.heytap.nearx.net.quiche

import java.io.IOException
import java.nio.ByteBuffer

class Config {
    var maxIdleTimeout = 0L
        private set
    var verifyPeer = true
        private set

    fun setMaxIdleTimeout(timeout: Long) { maxIdleTimeout = timeout }
    fun enableVerifyPeer(verify: Boolean) { verifyPeer = verify }
    fun close() {}
}

class Connection(val config: Config) {
    @Throws(IOException::class)
    fun connect(address: String, sni: String, protocols: List<String>, timeoutMillis: Int) {
        // Every connect throws in this stub, and receiveBody gives -1 without reading into the
        // buffer; the native binding opens a real QUIC connection to the address.
        throw IOException("QUIC native library is not available")
    }

    fun start() {}
    fun close() {}
}

class Handler(val connection: Connection) {
    enum class StreamDirection { READ, WRITE }

    @Throws(IOException::class)
    fun sendHeaders(headers: Map<String, String>, fin: Boolean, timeout: Long): Unit = throw IOException("QUIC native library is not available")

    @Throws(IOException::class)
    fun receiveHeaders(timeout: Long): Map<String, String>? = throw IOException("QUIC native library is not available")

    @Throws(IOException::class)
    fun sendBody(buffer: ByteBuffer, fin: Boolean, timeout: Long): Unit = throw IOException("QUIC native library is not available")

    @Throws(IOException::class)
    fun receiveBody(buffer: ByteBuffer, timeout: Long): Long = -1L

    fun close() {}
    fun shutdown(direction: StreamDirection) {}
}
