package com.heytap.httpdns.dnsList

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One resolved address of a host, with where it came from (dnsType) and its connect failures.
 */
class IpInfo @JvmOverloads constructor(
    val host: String,
    val dnsType: Int,
    val inetAddress: InetAddress? = null,
    val inetAddressList: CopyOnWriteArrayList<InetAddress>? = null,
    val port: Int = 0,
    val ttl: Long = 0,
    val carrier: String = "",
    val expire: Long = 0
) {
    @Volatile var failCount = 0
        private set
    @Volatile var failTime = 0L
        private set
    @Volatile var failMessage = ""
        private set

    val isAvailable: Boolean get() = failCount == 0

    /** Clears the failures; true when there were some, so the change is worth saving. */
    fun markSuccess(): Boolean {
        val changed = failCount > 0
        failCount = 0
        failMessage = ""
        return changed
    }

    @Synchronized
    fun markFailed(count: Int, time: Long, message: String) {
        failCount += count
        failTime = time
        failMessage = message
    }

    override fun toString(): String =
        "IpInfo(host=$host, ips=${inetAddressList?.map { it.hostAddress }}, dnsType=$dnsType, failCount=$failCount)"
}

/** The resolved addresses of one host on one carrier. */
class AddressInfo(val host: String, val type: Int, val carrier: String) {
    val ipList = CopyOnWriteArrayList<IpInfo>()
    @Volatile var latelyIp: IpInfo? = null

    fun isAddressAvailable(): Boolean = ipList.any { it.isAvailable }
}
