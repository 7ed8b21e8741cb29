/*
 * Records sampled network calls of one container and reports them as events. createRecord decides
 * whether a call is recorded and stamps the record with host, path, network type and uptime. The
 * on-methods write string entries into the record's message map as the call connects, fails or
 * answers. onRecordEnd, onQuicResponse and onQuicCallEnd flatten the record into one field map,
 * and report hands that map to the config's StatisticCaller or, when none is set, to
 * TrackEventReporter.
 */
package com.heytap.nearx.statistics

import android.content.SharedPreferences
import android.os.SystemClock
import com.heytap.common.bean.NetworkType
import com.heytap.common.model.DnsType
import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.nearx.track.statistics.record.NetRecord
import java.io.IOException
import java.util.Random

/** The app id under which the network SDK's events are tracked. */
internal const val appId = 1L

/**
 * The network statistics of one container: creates a record per sampled call, notes what the
 * call meets and reports the finished record through the config's StatisticCaller, or the track
 * SDK when none is set.
 */
class StatisticsConstants(
    private val container: ServiceContainer,
    private val statConfig: HttpStatConfig,
    private val spConfig: SharedPreferences
) {
    private val random = Random()

    /** One call in [HttpStatConfig.sampleRatio] gets a record (every call for 1 or less). */
    fun createRecord(host: String, path: String, networkType: NetworkType): NetRecord? {
        if (!statConfig.enable) return null
        // Example: with sampleRatio 10, nextInt(10) returns 0 to 9, so about one call in ten gets
        // a record. A ratio of 1, 0 or below skips the draw, and every call gets a record while
        // enable is on.
        if (statConfig.sampleRatio > 1 && random.nextInt(statConfig.sampleRatio) != 0) return null
        return NetRecord(host, path, networkType.name, SystemClock.uptimeMillis())
    }

    fun onConnectionAcquired(record: NetRecord, ip: String, dnsType: DnsType, network: NetworkType) {
        // Each connection writes to the same keys, so the last one wins. connect_error is never
        // removed, so a record can show an earlier failure beside a later acquired ip.
        record.message()["ip"] = ip
        record.message()[DNS_TYPE] = dnsType.value().toString()
        record.message()["network"] = network.name
    }

    fun onConnectFailed(record: NetRecord, ip: String, dnsType: DnsType, ioe: IOException) {
        record.message()["ip"] = ip
        record.message()[DNS_TYPE] = dnsType.value().toString()
        record.message()["connect_error"] = ioe.toString()
    }

    fun onResponseCode(record: NetRecord, code: Int, protocol: String) {
        record.message()["code"] = code.toString()
        record.message()["protocol"] = protocol
    }

    fun onCallError(record: NetRecord, ioe: IOException) {
        record.message()["error"] = ioe.toString()
    }

    fun onRecordEnd(record: NetRecord, success: Boolean) {
        report(EVENT_NET_RECORD, fields(record, success))
    }

    fun onQuicResponse(record: NetRecord, success: Boolean) {
        report(EVENT_QUIC_RESPONSE, fields(record, success))
    }

    fun onQuicCallEnd(record: NetRecord, success: Boolean) {
        // The call_time pair is added after the shared fields, so it replaces any call_time entry
        // already in the message.
        report(EVENT_QUIC_CALL, fields(record, success) + ("call_time" to record.callTime().toString()))
    }

    /**
     * This event has no record, so neither the enable flag nor sampling applies to it.
     */
    fun onUnknownHost(host: String, timePoint: Long) {
        report(EVENT_UNKNOWN_HOST, mapOf("host" to host, "time" to timePoint.toString()))
    }

    /**
     * The timing lists are joined with commas, so an empty list gives an empty string. putAll runs
     * last, so a message entry with the same key as a fixed field replaces that field.
     * LinkedHashMap keeps this insertion order in the reported map.
     */
    private fun fields(record: NetRecord, success: Boolean): Map<String, String> = LinkedHashMap<String, String>().apply {
        put("host", record.host().orEmpty())
        put("path", record.path().orEmpty())
        put("network_type", record.networkType().orEmpty())
        put("success", success.toString())
        put("protocols", record.protocols().joinToString(","))
        put("dns_times", record.dnsTimes().joinToString(","))
        put("connect_times", record.connectTimes().joinToString(","))
        put("tls_times", record.tlsTimes().joinToString(","))
        put("wait_times", record.waitTimes().joinToString(","))
        put("response_times", record.responseTimes().joinToString(","))
        putAll(record.message())
    }

    /**
     * Each event goes to exactly one sink: the StatisticCaller with EVENT_TYPE and CATEGORY, or
     * else the track reporter, which gets the container's logger instead of its context.
     */
    private fun report(eventId: String, map: Map<String, String>) {
        val caller = statConfig.statisticCaller
        if (caller != null) {
            caller.report(container.context, EVENT_TYPE, CATEGORY, eventId, map)
        } else {
            TrackEventReporter.reportTrackEvent(container.logger, map, eventId)
        }
    }

    companion object {
        /** The instance name the device statistics collector files the SDK's data under. */
        const val DEFAULT_INSTANCE = "okhttp_extension"
        const val EVENT_TYPE = 1006
        const val CATEGORY = "10000"
        const val EVENT_NET_RECORD = "net_record"
        const val EVENT_QUIC_RESPONSE = "quic_response"
        const val EVENT_QUIC_CALL = "quic_call"
        const val EVENT_UNKNOWN_HOST = "unknown_host"
        private const val DNS_TYPE = "dns_type"
    }
}
