/*
 * Observes OkHttp call events, forwards each one to an optional delegate listener and event
 * observer, and turns the timings into a per-call network record for the reporter. callStart
 * creates a NetRecord and attaches it to the Call, and later callbacks fetch it again with
 * retrieveRecord. DNS, connect and TLS durations are kept in instance fields between callbacks.
 * connectionAcquired, connectFailed and callFailed then append those fields as one row per attempt
 * to parallel lists on the record. Response callbacks add wait and response times, then either
 * finish the record or reset it for a redirect.
 */
package com.heytap.okhttp.extension

import android.os.SystemClock
import com.heytap.common.EventType
import com.heytap.common.bean.CallStat
import com.heytap.common.model.DnsType
import com.heytap.common.event.EventObserver
import com.heytap.common.event.TagSource
import com.heytap.common.util.number
import com.heytap.common.util.string
import com.heytap.nearx.statistics.StatisticsConstants
import com.heytap.nearx.track.statistics.record.NetRecord
import com.heytap.okhttp.extension.util.RequestAttributes
import com.heytap.okhttp.extension.util.attachRecord
import com.heytap.okhttp.extension.util.callStat
import com.heytap.okhttp.extension.util.ExtEventListener
import com.heytap.okhttp.extension.util.connectSocketEnd
import com.heytap.okhttp.extension.util.dnsType
import com.heytap.okhttp.extension.util.dnsTypeCode
import com.heytap.okhttp.extension.util.network
import com.heytap.okhttp.extension.util.networkType
import com.heytap.okhttp.extension.util.newSteam
import com.heytap.okhttp.extension.util.requestEnd
import com.heytap.okhttp.extension.util.responseEnd
import com.heytap.okhttp.extension.util.retrieveRecord
import com.heytap.okhttp.extension.util.saveNetwork
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException

/**
 * Forwards every call event to an optional delegate listener and event observer,
 * records per-call timings and feeds the collected network record to the reporter.
 */
class MetricsEventListener(
    private val delegate: EventListener?,
    private val listener: EventObserver?,
    private val reporter: StatisticsConstants?
) : ExtEventListener() {

    /**
     * Set in dnsEnd and appended per attempt by recordTimes and connectFailed; only resetRecord
     * sets it back to zero, so it keeps the last measured value until then.
     */
    private var dnsDuration: Long = 0
    private var connectDuration: Long = 0
    private var secureConnectDuration: Long = 0
    /**
     * Set by connectFailed and cleared by requestHeadersStart and, when a record exists, by
     * dnsStart. callFailed reads it so that an attempt whose row connectFailed already appended is
     * not appended twice.
     */
    private var connectionFailed = false

    companion object {
        private const val QUIC_PROTOCOL = "QUIC"
    }

    /**
     * The wrapper resolves tags from call.request() at lookup time, so observers see tags of the
     * call's current request.
     */
    private fun createTagLookup(call: Call): TagSource = TagLookup(call)

    override fun callStart(call: Call) {
        super.callStart(call)
        delegate?.callStart(call)
        listener?.eventListener(EventType.CALL_START, createTagLookup(call))

        // The start time recorded here is read back in callEnd to compute the QUIC call time.
        call.callStat()?.onCallStart()

        val url = call.request().url()
        // A record exists only when a reporter is present and returns one; every later callback
        // finds it through the Call, so without this step all record updates are skipped.
        reporter?.createRecord(url.host(), url.encodedPath(), call.request().networkType())?.let {
            call.saveRecord(it)
        }
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        delegate?.callEnd(call)
        listener?.eventListener(EventType.CALL_END, createTagLookup(call))
        call.callStat()?.onCallEnd()

        call.getRecord()?.let {
            // Only QUIC calls are reported here; other protocols are finished in
            // responseHeadersEnd or callFailed. Example: start 1000 and end 1350 give a call time
            // of 350.
            if (it.protocol().isQuic()) {
                call.callStat()?.let { lm ->
                    it.setCallTime(lm.callEndTime() - lm.callStartTime())
                    reporter?.onQuicCallEnd(it, true)
                }
            }
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        delegate?.callFailed(call, ioe)
        listener?.eventListener(EventType.CALL_FAILED, createTagLookup(call), ioe)

        // The end time is marked on failure too, so the call's stats get an end even without
        // callEnd.
        call.callStat()?.onCallEnd()

        call.getRecord()?.let {
            reporter?.onCallError(it, ioe)

            // A host that never resolves adds "HTTP" to the protocol list for this attempt.
            if (ioe is UnknownHostException) {
                it.protocols().add("HTTP")
            }

            // When connectFailed ran for this attempt it already appended a full row, so only
            // other failures append timings here.
            if (!connectionFailed) {
                call.callStat()?.let { lm ->
                    recordTimes(it, lm)

                    // keep the per-attempt timing lists aligned
                    if (it.connectTimes().size - it.waitTimes().size == 2) {
                        // Wait times may lag connect times by two when an earlier attempt got no
                        // wait entry. Example: 3 connect times and 1 wait time get a 0 pad and
                        // then this attempt's value, giving 3 and 3.
                        it.waitTimes().add(0L)
                    }
                    it.waitTimes().add(elapsed(lm.requestStartTime(), lm.responseStartTime()))

                    if (it.waitTimes().size - it.responseTimes().size == 2) {
                        it.responseTimes().add(0L)
                    }
                    // A failed call has no response headers, so its response time is 0, after the
                    // same kind of padding as for wait times.
                    it.responseTimes().add(0L)
                }
            }
            // Failure closes the record as unsuccessful; QUIC records also get a QUIC-specific
            // failure report.
            reporter?.onRecordEnd(it, false)
            if (it.protocol().isQuic()) {
                reporter?.onQuicCallEnd(it, false)
            }
        }
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        delegate?.requestHeadersStart(call)
        listener?.eventListener(EventType.REQUEST_HEADER_START, createTagLookup(call))
        call.callStat()?.onRequestHeadersStart()
        // Each new request on the call starts a fresh attempt, so a connect failure from before no
        // longer blocks callFailed from recording timings.
        connectionFailed = false
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        delegate?.requestHeadersEnd(call, request)
        listener?.eventListener(EventType.REQUEST_HEADER_END, createTagLookup(call), request)
        call.callStat()?.onRequestHeadersEnd()
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        delegate?.requestBodyStart(call)
        listener?.eventListener(EventType.REQUEST_BODY_START, createTagLookup(call))
        call.callStat()?.onRequestBodyStart()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        delegate?.requestBodyEnd(call, byteCount)
        listener?.eventListener(EventType.REQUEST_BODY_END, createTagLookup(call), byteCount)
        call.callStat()?.onRequestBodyEnd()
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        delegate?.dnsStart(call, domainName)
        listener?.eventListener(EventType.DNS_START, createTagLookup(call), domainName)
        call.callStat()?.onDnsStart()

        call.getRecord()?.let {
            // The flag is cleared only when a record exists; without one it stays as connectFailed
            // left it.
            connectionFailed = false
            it.setHost(domainName)
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        delegate?.dnsEnd(call, domainName, inetAddressList)
        listener?.eventListener(EventType.DNS_END, createTagLookup(call), domainName, inetAddressList)
        call.callStat()?.onDnsEnd()

        call.getRecord()?.let {
            call.callStat()?.let { lm ->
                dnsDuration = elapsed(lm.dnsStartTime(), lm.dnsEndTime())
                it.setDnsTime(lm.dnsEndTime() - lm.dnsStartTime())
            }
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        delegate?.connectStart(call, inetSocketAddress, proxy)
        listener?.eventListener(EventType.CONNECTION_START, createTagLookup(call), inetSocketAddress, proxy)
        call.callStat()?.onConnectStart()
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        delegate?.connectionAcquired(call, connection)
        // The route's network is saved on the call before the observer is notified, so observers
        // can already read it.
        call.saveNetwork(connection.route().address().network)
        listener?.eventListener(
            EventType.CONNECTION_ACQUIRED,
            createTagLookup(call),
            connection.route().socketAddress() ?: ""
        )
        // Acquiring a connection closes the connect phase of this attempt, so one row of DNS,
        // connect and TLS times is appended from the fields.
        call.getRecord()?.let {
            call.callStat()?.let { lm ->
                recordTimes(it, lm)
            }
            val dnsType = connection.route().dnsType
            val protocolString = connection.protocol()?.name.string()
            it.setProtocol(protocolString)
            // The protocol list gets one entry per acquired connection; on redirects it grows
            // across attempts.
            it.protocols().add(it.protocol())

            reporter?.onConnectionAcquired(
                it,
                connection.route().socketAddress().address?.hostAddress.string(),
                DnsType.fromCode(dnsType),
                connection.route().address().network
            )

            // InetAddress.getHostName may do a reverse lookup when the address has no name; the
            // result overwrites the host set in dnsStart.
            connection.route().socketAddress().address?.hostName?.let { host ->
                it.setHost(host)
            }
        }
        val socketAddress = connection.route().socketAddress()
        val ipAddress = socketAddress.address?.hostAddress.string()
        // The target IP is stored on the request even when no record exists.
        RequestAttributes.setTargetIp(call.request(), ipAddress)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        delegate?.connectionReleased(call, connection)
        listener?.eventListener(EventType.CONNECTION_RELEASED, createTagLookup(call), connection)
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        delegate?.connectEnd(call, inetSocketAddress, proxy, protocol)
        listener?.eventListener(
            EventType.CONNECTION_END,
            createTagLookup(call),
            inetSocketAddress,
            proxy,
            protocol ?: Any(),
            call.request().url().toString()
        )
        call.callStat()?.onConnectEnd()

        call.retrieveRecord()?.let {
            call.callStat()?.let { lm ->
                connectDuration = elapsed(lm.connectStartTime(), lm.connectEndTime())
                // Example: connect start 200 and end 260 store 60 on the record and in the field.
                it.setConnectTime(lm.connectEndTime() - lm.connectStartTime())
            }
        }
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        delegate?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        listener?.eventListener(EventType.CONNECTION_FAILED, createTagLookup(call), inetSocketAddress, proxy, ioe)
        call.callStat()?.onConnectFailed()

        call.retrieveRecord()?.let {
            // The failed attempt gets its own row here, and the flag keeps callFailed from adding
            // a second one.
            connectionFailed = true
            it.dnsTimes().add(dnsDuration)
            it.connectTimes().add(connectDuration)
            it.tlsTimes().add(secureConnectDuration)
            // A failed connect has no wait or response phase, so both lists get 0 after padding.
            // This keeps them the same length as the connect list.
            it.waitTimes().add(0L)
            if (it.waitTimes().size - it.responseTimes().size == 2) {
                it.responseTimes().add(0L)
            }
            it.responseTimes().add(0L)
            // If no protocol was negotiated, the attempt is recorded as "HTTP".
            it.setProtocol(protocol?.name ?: "HTTP")
            it.protocols().add(it.protocol())
            // With no route or connection to read, the DNS type comes from the code stored on the
            // call.
            val dnsType = DnsType.fromCode(call.dnsTypeCode().number())
            reporter?.onConnectFailed(it, inetSocketAddress.address?.hostAddress.string(), dnsType, ioe)
        }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        delegate?.secureConnectStart(call)
        listener?.eventListener(EventType.SECURE_CONNECT_START, createTagLookup(call))
        call.callStat()?.onSecureConnectStart()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        delegate?.secureConnectEnd(call, handshake)
        listener?.eventListener(
            EventType.SECURE_CONNECT_END,
            createTagLookup(call),
            handshake ?: Any(),
            call.request().url().toString()
        )
        call.callStat()?.onSecureConnectEnd()

        call.retrieveRecord()?.let {
            call.callStat()?.let { lm ->
                secureConnectDuration = elapsed(lm.secureConnectStartTime(), lm.secureConnectEndTime())
            }
        }
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        delegate?.responseHeadersStart(call)
        listener?.eventListener(EventType.RESPONSE_HEADER_START, createTagLookup(call))
        call.callStat()?.onResponseHeadersStart()

        call.getRecord()?.let {
            call.callStat()?.let { lm ->
                if (it.connectTimes().size - it.waitTimes().size == 2) {
                    it.waitTimes().add(0L)
                }
                it.waitTimes().add(elapsed(lm.requestStartTime(), lm.responseStartTime()))
            }
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        delegate?.responseHeadersEnd(call, response)
        listener?.eventListener(EventType.RESPONSE_HEADER_END, createTagLookup(call), response)
        call.callStat()?.onResponseHeadersEnd()
        // The response code is stored on the request even when no record exists.
        RequestAttributes.setResponseCode(call.request(), response.code().number())
        call.getRecord()?.let {
            val httpCode = response.code().number()
            reporter?.onResponseCode(it, httpCode, it.protocol())
            call.callStat()?.let { lm ->
                if (it.protocol().isQuic()) {
                    // For QUIC, header time spans from request start to response end, e.g. 1000 to
                    // 1180 gives 180.
                    it.setResponseHeaderTime(lm.responseEndTime() - lm.requestStartTime())
                    reporter?.onQuicResponse(it, true)
                }

                if (it.waitTimes().size - it.responseTimes().size == 2) {
                    it.responseTimes().add(0L)
                }
                // Response time runs from response start to response end, clamped to 0 if the
                // order is reversed.
                it.responseTimes().add(elapsed(lm.responseStartTime(), lm.responseEndTime()))
            }

            // a redirect starts a new attempt on the same record
            if (httpCode in 300..399 && response.isRedirect() && response.header("Location") != null) {
                // Example: a 302 with Location resets the record so the follow-up request
                // continues it. A 304 is not a redirect by Response.isRedirect, so it ends the
                // record as a success.
                resetRecord(it)
            } else {
                reporter?.onRecordEnd(it, true)
                it.setSuccess(true)
            }
        }
    }

    /**
     * Appends one row from the current field values; the three lists grow together.
     */
    private fun recordTimes(record: NetRecord, metrics: CallStat) {
        record.dnsTimes().add(dnsDuration)
        record.connectTimes().add(connectDuration)
        record.tlsTimes().add(secureConnectDuration)
    }

    /**
     * Zeroes the duration fields and the record's single-value times and restarts its clock, so
     * the next attempt is measured fresh. The per-attempt lists stay as they are, so rows from
     * earlier attempts remain.
     */
    private fun resetRecord(record: NetRecord) {
        dnsDuration = 0
        connectDuration = 0
        secureConnectDuration = 0
        record.setStartTime(SystemClock.uptimeMillis())
        record.setProtocol("")
        record.setDnsTime(0)
        record.setConnectTime(0)
        record.setResponseHeaderTime(0)
        record.message().clear()
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        delegate?.responseBodyStart(call)
        listener?.eventListener(EventType.RESPONSE_BODY_START, createTagLookup(call))
        call.callStat()?.onResponseBodyStart()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        delegate?.responseBodyEnd(call, byteCount)
        listener?.eventListener(EventType.RESPONSE_BODY_END, createTagLookup(call), byteCount)
        call.callStat()?.onResponseBodyEnd()
    }

    /**
     * These extension events are only passed to the delegate and never reach the observer or the
     * record.
     */
    override fun newSteam(call: Call) {
        super.newSteam(call)
        delegate?.newSteam(call)
    }

    override fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectSocketEnd(call, inetSocketAddress, proxy)
        delegate?.connectSocketEnd(call, inetSocketAddress, proxy)
    }

    override fun requestEnd(call: Call, success: Boolean) {
        super.requestEnd(call, success)
        delegate?.requestEnd(call, success)
    }

    override fun responseEnd(call: Call, success: Boolean, response: Response?) {
        super.responseEnd(call, success, response)
        delegate?.responseEnd(call, success, response)
    }

    private fun Call.getRecord(): NetRecord? = retrieveRecord()

    private fun Call.saveRecord(record: NetRecord) {
        attachRecord(record)
    }

    /**
     * Case-sensitive exact match, so "quic" is not treated as QUIC.
     */
    private fun String.isQuic(): Boolean = equals(QUIC_PROTOCOL)

    /**
     * Clamps reversed timestamps to zero. Example: start 500 and stop 450 give 0, while start 450
     * and stop 500 give 50.
     */
    private fun elapsed(start: Long, stop: Long): Long {
        return if (start > stop) 0 else stop - start
    }

    /**
     * Answers tag requests from the request's tags; the observer gets this instead of the call
     * itself.
     */
    private class TagLookup(private val call: Call) : TagSource {
        override fun <T> tag(type: Class<out T>): T? = call.request().tag(type)
    }
}
