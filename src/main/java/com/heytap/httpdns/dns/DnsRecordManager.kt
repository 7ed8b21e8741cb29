package com.heytap.httpdns.dns

import com.heytap.common.iinterface.DnsInterceptor
import com.heytap.common.model.DnsType
import com.heytap.common.model.NetType
import com.heytap.common.provider.AppInfoProvider
import com.heytap.httpdns.DnsDao
import com.heytap.httpdns.HttpDnsListenerHub
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.IpInfo
import com.heytap.httpdns.env.DnsClient
import com.heytap.httpdns.env.DnsEnvironment
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.ServerHost
import com.heytap.nearx.statistics.StatisticsConstants
import java.net.InetAddress
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The HTTP-DNS records of white-listed hosts. A record comes from `/v1/d?dn=<host>`, answered as
 * `{"set": "<unit>", "ips": [{"ip": "...", "ttl": <seconds>, "port": <port>}]}`; when a host's
 * addresses change, HttpDnsListenerHub hears of it.
 */
class DnsRecordManager(
    val envVar: DnsEnvironment,
    val httpDnsConfig: HttpDnsConfig,
    val dnsLoader: DnsClient,
    val dnsDao: DnsDao,
    val serverHost: ServerHost,
    val statisticsConstants: StatisticsConstants?,
) {
    fun getAddressInfo(host: String): AddressInfo? = dnsDao.address(host)

    fun getDnUnitSet(host: String): String? = dnsDao.unitSet(host)

    fun isWhiteListed(host: String): Boolean = host in dnsDao.whiteList()

    /**
     * Fetches the host's record unless a cached one is still fresh and [force] is off. Without
     * [sync] the fetch runs on the executor and false is returned. [probeHttp] is accepted for
     * callers that probe; records are always fetched over the server's HTTP API.
     */
    fun updateDnsRecord(host: String, probeHttp: Boolean, sync: Boolean, force: Boolean): Boolean {
        if (!sync) {
            dnsLoader.executor.execute { updateDnsRecord(host, probeHttp, true, force) }
            return false
        }
        val cached = dnsDao.address(host)
        if (!force && cached != null && cached.isAddressAvailable() && dnsDao.expireOf(host) > System.currentTimeMillis()) {
            return true
        }
        val body = serverHost.fetch(dnsLoader, "/v1/d?dn=" + URLEncoder.encode(host, "UTF-8")) ?: return false
        return try {
            store(host, JSONObject(body))
        } catch (e: Exception) {
            dnsLoader.logger.warn(TAG, "bad record for $host: $e")
            false
        }
    }

    fun updateDnsRecord(info: AddressInfo, probeHttp: Boolean, sync: Boolean, force: Boolean): Boolean =
        updateDnsRecord(info.host, probeHttp, sync, force)

    /** Keeps the host's unit set and expiry (ms since epoch); with [ipList] off the host keeps no unit. */
    fun cacheRecord(host: String, dnUnitSet: String, expire: Long, type: String, ipList: Boolean): Boolean {
        if (!ipList) return false
        dnsDao.saveUnitSet(host, dnUnitSet, expire)
        return true
    }

    /** The available addresses of a white-listed host, fetching its record when none is fresh. */
    fun lookup(host: String): List<IpInfo>? {
        if (!isWhiteListed(host)) return null
        updateDnsRecord(host, probeHttp = false, sync = true, force = false)
        return dnsDao.address(host)?.ipList?.filter { it.isAvailable }
    }

    private fun store(host: String, json: JSONObject): Boolean {
        val ips = json.optJSONArray("ips") ?: return false
        val carrier = dnsLoader.deviceInfo.carrier.orEmpty()
        val info = AddressInfo(host, NetType.TYPE_HTTP.value, carrier)
        var minTtl = Long.MAX_VALUE
        for (i in 0 until ips.length()) {
            val item = ips.getJSONObject(i)
            val address = InetAddress.getByAddress(host, InetAddress.getByName(item.getString("ip")).address)
            val ttl = item.optLong("ttl", DEFAULT_TTL)
            minTtl = minOf(minTtl, ttl)
            info.ipList.add(
                IpInfo(
                    host = host,
                    dnsType = DnsType.TYPE_HTTP.value(),
                    inetAddress = address,
                    inetAddressList = CopyOnWriteArrayList(listOf(address)),
                    port = item.optInt("port", 0),
                    ttl = ttl,
                    carrier = carrier,
                    expire = System.currentTimeMillis() + ttl * 1000
                )
            )
        }
        if (info.ipList.isEmpty()) return false
        val before = dnsDao.address(host)?.ipList?.mapNotNull { it.inetAddress?.hostAddress }?.toSet()
        dnsDao.saveAddress(info)
        dnsDao.saveUnitSet(host, json.optString("set", ""), System.currentTimeMillis() + minTtl * 1000)
        val after = info.ipList.mapNotNull { it.inetAddress?.hostAddress }
        if (before != null && before != after.toSet()) {
            HttpDnsListenerHub.notifyIpsUpdated(host, after)
        }
        return true
    }

    companion object {
        private const val TAG = "DnsRecordManager"
        private const val DEFAULT_TTL = 600L
    }
}

/**
 * Answers lookups of white-listed hosts from their HTTP-DNS records; other hosts pass on.
 */
class DnsRecordListener(
    private val manager: DnsRecordManager,
    private val appInfo: AppInfoProvider,
    private val allnetEnabled: Boolean
) : DnsInterceptor<IpInfo> {
    override fun lookup(host: String, port: Int, secure: Boolean, url: String): List<IpInfo>? = manager.lookup(host)
}
