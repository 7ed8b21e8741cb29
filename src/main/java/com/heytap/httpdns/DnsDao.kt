package com.heytap.httpdns

import android.content.Context
import com.heytap.common.HttpLogger
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.IpInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The HTTP-DNS store: white list, address records and unit sets per host, kept in memory for the
 * process under the store's name.
 */
class DnsDao(val name: String, private val logger: HttpLogger) {
    private val whiteList = CopyOnWriteArraySet<String>()
    private val addresses = ConcurrentHashMap<String, AddressInfo>()
    private val unitSets = ConcurrentHashMap<String, String>()
    private val expires = ConcurrentHashMap<String, Long>()

    fun whiteList(): Set<String> = whiteList

    fun saveWhiteList(hosts: Collection<String>) {
        whiteList.addAll(hosts)
    }

    fun removeWhiteList(host: String) {
        whiteList.remove(host)
    }

    fun clearWhiteList() {
        whiteList.clear()
    }

    fun address(host: String): AddressInfo? = addresses[host]

    fun saveAddress(info: AddressInfo) {
        addresses[info.host] = info
    }

    fun unitSet(host: String): String? = unitSets[host]

    fun saveUnitSet(host: String, unitSet: String, expire: Long) {
        unitSets[host] = unitSet
        expires[host] = expire
    }

    fun expireOf(host: String): Long = expires[host] ?: 0L

    /** The entries live inside their AddressInfo, so saving only logs what changed. */
    fun updateIpInfos(ipInfos: List<IpInfo>) {
        if (ipInfos.isNotEmpty()) logger.d("DnsDao", "$name: updated $ipInfos")
    }
}

object HttpDnsCore {
    /** Opens the store named by [dbName] and [suffix]. */
    @JvmStatic
    fun create(context: Context, logger: HttpLogger, dbName: String, suffix: String): DnsDao = DnsDao(dbName + suffix, logger)
}

/** The result of one connect through a resolved address. */
class HttpDnsResult {
    var success = false
    var isCache = false
    var error = ""
    var costMillis: Long? = null

    fun getState(): Int = if (success) 0 else 1

    fun getMessage(): String = error

    fun getTimeCost(): Long? = costMillis
}
