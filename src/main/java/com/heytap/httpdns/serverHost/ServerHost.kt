package com.heytap.httpdns.serverHost

import com.heytap.common.api.LoggerService
import com.heytap.event.EventReporter
import com.heytap.httpdns.DnsDao
import com.heytap.httpdns.env.DnsClient
import com.heytap.httpdns.env.DnsEnvironment
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.statistics.StatisticsConstants

/**
 * The HTTP-DNS server hosts: those of the config, in order.
 */
class ServerHostManager(
    val envVar: DnsEnvironment,
    val httpDnsConfig: HttpDnsConfig,
    val dnsLoader: DnsClient,
    val dnsDao: DnsDao,
    val statisticsConstants: StatisticsConstants?,
) {
    fun hosts(): List<String> =
        (envVar.serverHost.ifBlank { httpDnsConfig.serverHost }).split(",").map { it.trim() }.filter { it.isNotEmpty() }
}

object ServerHostBuilder {
    /** The base URL of the first server host; "http://" is assumed when no scheme is given. */
    @JvmStatic
    fun create(envVar: DnsEnvironment, manager: ServerHostManager): String {
        val host = manager.hosts().firstOrNull() ?: return ""
        return if (host.startsWith("http://") || host.startsWith("https://")) host.trimEnd('/') else "http://$host"
    }
}

/**
 * Builds the DNS server's URLs and fetches them, reporting fetches that fail.
 */
class ServerHost(
    val envVar: DnsEnvironment,
    val logger: LoggerService,
    val eventReporter: EventReporter?,
    val baseHost: String,
) {
    fun url(path: String): String = baseHost + path

    fun fetch(loader: DnsClient, path: String): String? {
        if (baseHost.isEmpty()) {
            logger.warn("ServerHost", "no HTTP-DNS server host for $path")
            return null
        }
        val body = loader.fetch(url(path))
        if (body == null) {
            eventReporter?.report("httpdns_server_failed", mapOf("url" to url(path), "env" to envVar.apiEnv.name))
        }
        return body
    }
}
