package com.heytap.httpdns.whilteList

import com.heytap.common.iinterface.DnsInterceptor
import com.heytap.common.provider.AppInfoProvider
import com.heytap.httpdns.DnsDao
import com.heytap.httpdns.dnsList.IpInfo
import com.heytap.httpdns.env.DnsClient
import com.heytap.httpdns.env.DnsEnvironment
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.ServerHost
import com.heytap.nearx.statistics.StatisticsConstants

/**
 * The hosts resolved through HTTP-DNS: the config's list plus the server's list, which is fetched
 * from `/v1/list` (one host a line) at most once an hour.
 */
class WhiteListManager(
    val envVar: DnsEnvironment,
    val httpDnsConfig: HttpDnsConfig,
    val dnsLoader: DnsClient,
    val dnsDao: DnsDao,
    val serverHost: ServerHost,
    val statisticsConstants: StatisticsConstants?,
) {
    @Volatile
    private var lastUpdate = 0L

    fun load(hosts: List<String>) {
        dnsDao.saveWhiteList(hosts)
    }

    /** Drops the fetched list; the config's hosts stay and the next check fetches again. */
    fun reset() {
        dnsDao.clearWhiteList()
        dnsDao.saveWhiteList(httpDnsConfig.whiteList)
        lastUpdate = 0L
    }

    fun needUpdate(): Boolean = System.currentTimeMillis() - lastUpdate > UPDATE_INTERVAL

    /** Fetches the server's list; true when it arrived. */
    fun update(): Boolean {
        val body = serverHost.fetch(dnsLoader, "/v1/list?appId=${dnsLoader.deviceInfo.appId}") ?: return false
        dnsDao.saveWhiteList(body.lines().map { it.trim() }.filter { it.isNotEmpty() })
        lastUpdate = System.currentTimeMillis()
        return true
    }

    fun contains(host: String): Boolean = host in dnsDao.whiteList()

    fun clear(host: String) {
        dnsDao.removeWhiteList(host)
    }

    companion object {
        private const val UPDATE_INTERVAL = 60 * 60 * 1000L
    }
}

/**
 * On each lookup, refreshes the white list in the background when it is due; answers nothing.
 */
class WhiteListListener(private val manager: WhiteListManager, private val appInfo: AppInfoProvider) : DnsInterceptor<IpInfo> {
    override fun lookup(host: String, port: Int, secure: Boolean, url: String): List<IpInfo>? {
        if (manager.needUpdate()) {
            manager.dnsLoader.executor.execute { manager.update() }
        }
        return null
    }
}
