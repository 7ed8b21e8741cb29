package com.heytap.httpdns.domainUnit

import com.heytap.httpdns.DnsDao
import com.heytap.httpdns.env.DnsClient
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.statistics.StatisticsConstants

/**
 * Domain units (server sets a host is routed to); DEFAULT_UNIT is the set of hosts without one.
 */
class DomainUnitManager(
    val httpDnsConfig: HttpDnsConfig,
    val dnsClient: DnsClient,
    val dnsDao: DnsDao,
    val statisticsConstants: StatisticsConstants?
) {
    companion object {
        const val DEFAULT_UNIT = "default"
    }
}
