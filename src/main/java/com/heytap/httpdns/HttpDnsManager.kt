/*
 * Builds the HTTP DNS components around one shared DnsClient and serves them as a DnsService. The
 * constructor always creates the server host and white list managers. It creates the DNS record,
 * domain unit and DNS list managers only when HTTP DNS is enabled, so record-related methods
 * return null or false when it is off. It also registers a header provider and a header listener
 * with the container, so outgoing requests get headers from getRouteHeaders and responses go to
 * handleGslbHeader. Connect results mark the matching IP entries, save them through dnsDao, and
 * can start a re-resolve on the executor.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.heytap.common.api.DnsService
import com.heytap.common.api.LoggerService
import com.heytap.common.api.WhiteListService
import com.heytap.common.util.LongUnboxer
import com.heytap.common.util.current
import com.heytap.httpdns.env.DnsClient
import com.heytap.httpdns.env.DnsEnvironment
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsListManager
import com.heytap.httpdns.dns.DnsRecordListener
import com.heytap.httpdns.dns.DnsRecordManager
import com.heytap.httpdns.domainUnit.DomainUnitManager
import com.heytap.httpdns.serverHost.ServerHost
import com.heytap.httpdns.serverHost.ServerHostBuilder
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.WhiteListListener
import com.heytap.httpdns.whilteList.WhiteListManager
import com.heytap.nearx.statistics.StatisticsConstants
import java.util.concurrent.ExecutorService
import com.heytap.common.model.NetType
import com.heytap.httpdns.allnet.AllnetDns
import com.heytap.httpdns.allnet.AllnetDnsConfig
import com.heytap.httpdns.command.GslbHandler
import com.heytap.event.EventReporter
import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.httpdns.dnsList.IpInfo

class HttpDnsManager(
    private val heyCenter: ServiceContainer,
    private val envVar: DnsEnvironment,
    private val httpDnsConfig: HttpDnsConfig,
    private val allnetDnsConfig: AllnetDnsConfig,
    private val dnsDao: DnsDao,
    private val spConfig: SharedPreferences,
    private val eventReporter: EventReporter?,
    private val executor: ExecutorService?,
) : DnsService {

    /**
     * The logger is fetched with !!, so construction throws if no LoggerService is registered. Its
     * executor, the injected one or the container default, runs every background task in this
     * class.
     */
    private val dnsClient: DnsClient = DnsClient(
        context = heyCenter.context,
        appInfo = heyCenter.appInfo,
        sharedPreferences = spConfig,
        logger = heyCenter.get(LoggerService::class.java)!!,
        executor = executor ?: ServiceContainer.defaultExecutor(),
    )

    private var dnsRecordManager: DnsRecordManager? = null
    private var serverHostManager: ServerHostManager? = null
    val whiteListManager: WhiteListManager
    private val gslbHandler: Lazy<GslbHandler>

    private var domainUnitManager: DomainUnitManager? = null
    private var dnsListManager: DnsListManager? = null

    init {
        val statisticsConstants =
            heyCenter.get(StatisticsConstants::class.java)
        serverHostManager = ServerHostManager(
            envVar = envVar,
            httpDnsConfig = httpDnsConfig,
            dnsLoader = dnsClient,
            dnsDao = dnsDao,
            statisticsConstants = statisticsConstants,
        )
        // The lazy value is read straight away below, so ServerHost is built during init.
        // ServerHostBuilder needs serverHostManager, which must therefore be assigned first.
        val serverHostLazy = lazy {
            ServerHost(
                envVar = envVar,
                logger = dnsClient.logger,
                eventReporter = eventReporter,
                baseHost = ServerHostBuilder.create(envVar, serverHostManager!!),
            )
        }
        val serverHost = serverHostLazy.value
        this.whiteListManager = WhiteListManager(
            envVar = envVar,
            httpDnsConfig = httpDnsConfig,
            dnsLoader = dnsClient,
            dnsDao = dnsDao,
            serverHost = serverHost,
            statisticsConstants = statisticsConstants,
        )

        // The white list loads asynchronously, so calls made right after construction can run
        // before it has loaded.
        this.dnsClient.executor.execute {
            whiteListManager.load(httpDnsConfig.whiteList)
        }

        heyCenter.addListener(WhiteListListener(whiteListManager, heyCenter.appInfo))
        // httpDns enabled
        if (httpDnsConfig.isEnabled()) {
            this.dnsRecordManager = DnsRecordManager(
                envVar = envVar,
                httpDnsConfig = httpDnsConfig,
                dnsLoader = dnsClient,
                dnsDao = dnsDao,
                serverHost = serverHost,
                statisticsConstants = statisticsConstants,
            )
            // This listener is registered only when HTTP DNS is enabled, and it is told whether
            // allnet DNS is on.
            heyCenter.addListener(DnsRecordListener(dnsRecordManager!!, heyCenter.appInfo, allnetDnsConfig.isEnabled()))
            this.domainUnitManager = DomainUnitManager(httpDnsConfig, dnsClient, dnsDao, statisticsConstants)
            this.dnsListManager = DnsListManager(httpDnsConfig, dnsClient, dnsDao)
        }

        // Allnet DNS is set up whether or not HTTP DNS is enabled.
        if (allnetDnsConfig.isEnabled()) {
            AllnetDns.init(
                context = dnsClient.context,
                appId = allnetDnsConfig.appId,
                key = allnetDnsConfig.key,
                accountId = allnetDnsConfig.secret,
                executor = executor ?: ServiceContainer.defaultExecutor(),
            )
        }

        // From here on, every request built by the container asks this manager for headers, and
        // every response is checked for a GSLB reply.
        heyCenter.addHeaderProvider { url -> getRouteHeaders(url) }
        heyCenter.addHeaderListener { url, headerGet -> handleGslbHeader(url, headerGet) }

        // The handler receives this manager, so it is created lazily on the first call to
        // getGslbHandler rather than during construction.
        this.gslbHandler = lazy {
            GslbHandler(this)
        }
    }

    fun getDnsRecordManager(): DnsRecordManager? = dnsRecordManager

    fun getDnsClient(): DnsClient = dnsClient

    fun getServerHostManager(): ServerHostManager? = serverHostManager

    fun resetWhiteList() {
        whiteListManager.reset()
    }

    /**
     * Returns an empty map when the URL has no host, for example a relative path.
     */
    fun getRouteHeaders(url: String): Map<String, String> {
        val uri = Uri.parse(url)
        val host = uri.host
        if (host.isNullOrEmpty()) {
            return emptyMap()
        }

        val headers = LinkedHashMap<String, String>()

        // If the per-host force-local flag is set, TAP-SET is left out entirely. Otherwise it is
        // sent empty unless the host has a non-default unit set, which replaces the empty value.
        if (!isForceLocalDns(host)) {
            headers["TAP-SET"] = ""
            val dnUnitSet = getDnUnitSet(host)
            if (dnUnitSet != null && dnUnitSet != DomainUnitManager.DEFAULT_UNIT) {
                headers["TAP-SET"] = dnUnitSet
            }
        }

        // The GSLB headers are added after TAP-SET, so a TAP-SET value from the handler replaces
        // the one set above. Route-Data is always added last.
        headers.putAll(getGslbHandler().getHeaders(host))
        headers["Route-Data"] = buildRouteData()
        return headers
    }

    fun handleGslbHeader(url: String, headerGet: (String) -> String?) {
        // Does nothing when the response has no TAP-GSLB header.
        val gslbReply = headerGet("TAP-GSLB") ?: return
        val uri = Uri.parse(url)
        getGslbHandler().applyGslbHeader(uri, gslbReply)
    }

    /**
     * When blockingUi is true, the caller gets the update result. A white-listed host always
     * updates; any other host updates only if needUpdate says so. When blockingUi is false, the
     * check runs on the executor, its result is discarded, and false is returned at once.
     */
    fun shouldUseGslbRoute(isWhiteList: Boolean, blockingUi: Boolean): Boolean {
        val check = {
            if (isWhiteList) {
                whiteListManager.update()
            } else if (whiteListManager.needUpdate()) {
                whiteListManager.update()
            } else {
                false
            }
        }
        if (blockingUi) {
            return check()
        } else {
            dnsClient.executor.execute {
                check()
            }
            return false
        }
    }

    override fun clearWhiteListHost(host: String) {
        whiteListManager.clear(host)
    }

    /**
     * In async mode this returns false at once, whatever the outcome. In sync mode it returns the
     * forced update's result. It returns false when HTTP DNS is disabled.
     */
    fun refreshDnsRecord(host: String, sync: Boolean): Boolean {
        return dnsRecordManager?.let { manager ->
            if (!sync) {
                dnsClient.executor.execute {
                    manager.updateDnsRecord(
                        host, probeHttp = false, sync = true, force = true
                    )
                }
                false
            } else {
                manager.updateDnsRecord(
                    host, probeHttp = false, sync = true, force = true
                )
            }
        } ?: false
    }

    fun isInWhiteList(host: String): Boolean {
        return whiteListManager.contains(host)
    }

    fun getDnUnitSet(host: String): String? {
        return dnsRecordManager?.getDnUnitSet(host)
    }

    fun updateDnsRecord(host: String, force: Boolean): Boolean {
        // Returns false when HTTP DNS is disabled, since there is no record manager then.
        return dnsRecordManager?.updateDnsRecord(host, false, force, false) ?: false
    }

    override fun onConnectResult(
        host: String, port: Int?, connIp: String, success: Boolean, errorMsg: String
    ) {
        // Only white-listed hosts are tracked; results for any other host are ignored.
        if (!isInWhiteList(host)) {
            return
        }
        var addressInfo = dnsRecordManager?.getAddressInfo(host)
        if (addressInfo == null) {
            addressInfo = AddressInfo(
                host = host,
                type = NetType.TYPE_HTTP.value,
                carrier = LongUnboxer.nonNullOrEmpty(dnsClient.deviceInfo.carrier),
            )
        }

        val info = addressInfo
        val fixCarrier = dnsClient.deviceInfo.carrier
        val currentDnSet = LongUnboxer.nonNullOrEmpty(dnsRecordManager?.getDnUnitSet(host))

        val targetIpList = info.ipList.filter { ipInfo ->
            val ips = ipInfo.inetAddressList?.map { it.hostAddress }
            fixCarrier.equals(ipInfo.carrier) && ips?.contains(connIp) == true
        }.filter { ipInfo ->
            port == null || port == ipInfo.port
        }

        // These entries are written back: on success, only those whose markSuccess returns true;
        // on failure, every matched entry.
        val invalidIpList = ArrayList<IpInfo>()
        for (ipInfo in targetIpList) {
            if (success) {
                info.latelyIp = ipInfo
                if (ipInfo.markSuccess()) {
                    invalidIpList.add(ipInfo)
                    dnsClient.logger.info(TAG, "mark ip success:$ipInfo")
                }
            } else {
                // Each failure is recorded with a count of 1, the current time and the error
                // message.
                ipInfo.markFailed(1, current(), errorMsg)
                dnsClient.logger.warn(TAG, "mark IP failed:$ipInfo")
                invalidIpList.add(ipInfo)
            }
        }
        dnsDao.updateIpInfos(invalidIpList)

        // The re-resolve runs on the executor, and only after a failure that leaves no available
        // address.
        dnsClient.executor.execute {
            if (!info.isAddressAvailable() && !success) {
                dnsClient.logger.warn(
                    TAG,
                    "refresh dns dnSet $currentDnSet for has not available ip info"
                )
                // If units are disabled, it always refreshes. If units are enabled, it refreshes
                // only when the host has a unit set; for example, an empty currentDnSet skips the
                // refresh.
                if (!httpDnsConfig.isUnitEnabled() || currentDnSet.isNotEmpty()) {
                    getDnsRecordManager()?.run {
                        updateDnsRecord(info, false, false, false)
                    }
                }
            }
        }
    }

    fun cacheDnsRecord(
        host: String, dnUnitSet: String, expire: Long, type: String, ipList: Boolean
    ): Boolean {
        val record = dnsRecordManager
        // A non-forced synchronous update follows only if caching succeeds. Otherwise, including
        // when HTTP DNS is off, this returns false.
        if (record?.cacheRecord(host, dnUnitSet, expire, type, ipList) == true) {
            return dnsRecordManager?.run {
                updateDnsRecord(host, probeHttp = false, sync = true, force = false)
            } ?: false
        }
        return false
    }

    private fun buildRouteData(): String {
        val data = StringBuilder().apply {
            append("1")
            append("\u0001").append(dnsClient.deviceInfo.appId)
            append("\u0001").append(httpDnsConfig.region)
            append("\u0001").append(dnsClient.deviceInfo.osVersion)
            append("\u0001").append(dnsClient.deviceInfo.region)
            append("\u0001").append(httpDnsConfig.appKey)
            append("\u0001").append(httpDnsConfig.version)
        }.toString()
        // NO_WRAP keeps the Base64 text on one line, as a header value needs.
        return Base64.encode(data.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)
    }

    private fun isForceLocalDns(host: String): Boolean {
        // This is a per-host flag whose key is the prefix plus the host name; it defaults to false
        // when unset.
        return dnsClient.sharedPreferences.getBoolean("gslb_force_local_dns_$host", false)
    }

    override fun getDnsSource(host: String): Int {
        // When HTTP DNS is off this returns 0, even if allnet DNS is enabled.
        if (!this.httpDnsConfig.isEnabled()) {
            return 0
        }
        val whiteListService = ServiceContainer.get(WhiteListService::class.java)
        // White-listed hosts give 1. Otherwise, allnet DNS provides the source when it is enabled
        // and the host is not in the WhiteListService, or no such service exists. Any other case
        // gives 0.
        return when {
            isInWhiteList(host) -> 1
            (whiteListService == null || !whiteListService.contains(host)) && this.allnetDnsConfig.isEnabled() -> AllnetDns.getDnsSource()
            else -> 0
        }
    }

    /**
     * 上报connect 结果
     *
     * @param url   请求url
     * @param ip 连接的ip
     * @param type NetType
     * @param isSuccess 是否连接成功
     * @param error 错误信息
     */
    override fun reportAllNetResult(
        url: String,
        ip: String,
        type: Int,
        isAllnetCache: Boolean,
        isSuccess: Boolean,
        error: String
    ) {
        // Results of any other net type are ignored. Allnet results are reported only while allnet
        // DNS is enabled.
        if (type == NetType.TYPE_HTTP_ALLNET.value) {
            val result = HttpDnsResult().apply {
                success = isSuccess
                isCache = isAllnetCache
                this.error = error
            }
            if (allnetDnsConfig.isEnabled()) {
                AllnetDns.report(this.allnetDnsConfig.reportId, url, ip, result)
            }
        }
    }

    /**
     * The first call builds the handler; later calls reuse it.
     */
    fun getGslbHandler() = gslbHandler.value

    companion object {
        private const val TAG = "HttpDnsCore"
    }

}
