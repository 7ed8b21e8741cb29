/*
 * Adapts a quiche QUIC Connection to OkHttp's RealConnection so that HTTP/3 requests can use it.
 * The constructor builds a Config from QuicOptions and creates the native connection. connect()
 * wraps startHttp3 in EventListener callbacks and reports the route to HeyDns whether the attempt
 * succeeds or fails. After the handshake, a background thread runs the connection's event loop.
 * When that loop returns, the thread closes the connection, sets the volatile closed flag and
 * hands the connection back to connectionPool. That flag, which cancel() also sets, makes
 * isEligible and isHealthy reject the connection, while newStream opens Http3Stream instances on
 * the same native connection.
 */
package okhttp3.internal.http3

import com.heytap.common.HttpLogger
import com.heytap.common.util.IpAddressUtil
import com.heytap.nearx.net.quiche.Config
import com.heytap.nearx.net.quiche.Connection
import com.heytap.okhttp.extension.HeyDns
import com.heytap.okhttp.extension.config.QuicOptions
import java.io.IOException
import java.net.Socket
import okhttp3.Address
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.StreamAllocation
import okhttp3.internal.http.HttpCodec
import okhttp3.internal.http2.Header

class Http3RealConnection(private val connectionPool: Http3ConnectionPool, private val logger: HttpLogger, private val route: Route, private val quicConfig: QuicOptions) : RealConnection(null, route) {
    private val config = Config()
    private val realConnection: Connection
    /**
     * Volatile because the event-loop thread and cancel() write it, while pool checks on other
     * threads read it.
     */
    @Volatile
    private var closed = false

    init {
        val idleTimeout: Long = quicConfig.idleTimeout()
        // A zero or negative idleTimeout leaves the Config default unchanged.
        if (idleTimeout > 0) {
            config.setMaxIdleTimeout(idleTimeout)
        }
        config.enableVerifyPeer(quicConfig.verifyPeer())
        // The Config is passed in here and closed in startHttp3 once connect has returned or
        // thrown.
        realConnection = Connection(config)
    }

    override fun connect(connectTimeout: Int, readTimeout: Int, writeTimeout: Int, pingIntervalMillis: Int, connectionRetryEnabled: Boolean, call: Call, eventListener: EventListener) {
        try {
            eventListener.connectStart(call, route.socketAddress(), route.proxy())
            eventListener.secureConnectStart(call)
            // The secure-connect callbacks bracket the whole QUIC connect because TLS is part of
            // it; secureConnectEnd gets null since handshake() returns null.
            startHttp3(connectTimeout, readTimeout, writeTimeout, pingIntervalMillis)
            eventListener.secureConnectEnd(call, null)
            eventListener.connectEnd(call, route.socketAddress(), route.proxy(), Protocol.QUIC)
        } catch (e: IOException) {
            logger.log("TapHttp", "Http3 connect failed: $e")
            eventListener.connectFailed(call, route.socketAddress(), route.proxy(), Protocol.QUIC, e)
            // Only IOException is rewrapped as QuicIOException; any other throwable propagates
            // unchanged but still runs the finally block.
            throw QuicIOException(e)
        } finally {
            // The route is reported together with connResult on both success and failure.
            val route = this.route
            val dns = route.address().dns()
            if (dns is HeyDns) {
                dns.reportRoute(route, connResult)
            }
        }
    }

    private fun startHttp3(connectTimeout: Int, readTimeout: Int, writeTimeout: Int, pingIntervalMillis: Int) {
        val addr = route.socketAddress().address.hostAddress
        val finalAddr = if (IpAddressUtil.isIpv4(addr)) {
            "$addr:${route.address().url().port()}"
        } else {
            "[$addr]:${route.address().url().port()}"
        }
        // The server name sent for TLS is the URL host, not the resolved IP in finalAddr.
        val sni = route.address().url().host()

        try {
            realConnection.connect(finalAddr, sni, quicConfig.applicationProtocols(), connectTimeout)
        } catch (e: Throwable) {
            realConnection.close()
            throw e
        } finally {
            // Closed once connect returns or throws; connect is the last use of config here.
            config.close()
        }
        // Runs the QUIC event loop until the connection ends, then releases it from the pool
        Thread {
            realConnection.start()
            realConnection.close()
            // closed is set before connectionFree runs, so isEligible and isHealthy already reject
            // this connection when the pool sees it.
            closed = true
            connectionPool.connectionFree(this)
        }.start()

    }

    override fun isEligible(address: Address, route: Route?): Boolean {
        // Only the URL host is compared, so requests with the same host can share this multiplexed
        // connection.
        if (noNewStreams || closed) return false
        return address.url().host() == this.route()?.address()?.url()?.host()
    }

    override fun supportsUrl(url: HttpUrl): Boolean {
        // Only https URLs whose port matches the route's URL port qualify.
        if (!url.isHttps) return false
        return url.port() == route.address().url().port()
    }

    override fun newCodec(client: OkHttpClient, chain: Interceptor.Chain, streamAllocation: StreamAllocation): HttpCodec {
        // The cast requires an Http3StreamAllocation; any other StreamAllocation causes a
        // ClassCastException.
        return Http3Codec(client, chain, streamAllocation as Http3StreamAllocation, this, logger)
    }

    @Throws(QuicIOException::class)
    fun newStream(requestHeaders: List<Header>, hasRequestBody: Boolean, readTimeout: Int, writeTimeout: Int): Http3Stream {
        try {
            // !hasRequestBody becomes outFinished, so a request without a body ends the stream
            // with its headers.
            return Http3Stream(realConnection, requestHeaders, !hasRequestBody, logger, readTimeout.toLong(), writeTimeout.toLong())
        } catch (e: IOException) {
            logger.log("TapHttp", "Http3 new stream failed: $e")
            throw QuicIOException(e)
        }
    }

    override fun cancel() {
        // Only sets the flag, which stops new use through isEligible and isHealthy; this method
        // does not touch the event-loop thread or existing streams.
        closed = true
    }

    override fun isHealthy(doExtensiveChecks: Boolean): Boolean {
        return !closed
    }

    override fun route(): Route? {
        return route
    }

    override fun handshake(): Handshake? {
        // QUIC exposes neither a Handshake object nor a Socket here.
        return null
    }

    override fun protocol(): Protocol {
        return Protocol.QUIC
    }

    override fun isMultiplexed(): Boolean {
        return true
    }

    override fun socket(): Socket? {
        return null
    }

    override fun toString(): String {
        return "Connection{ protocol=" + protocol() + "}"
    }
}
