package com.heytap.httpdns.dnsList

import com.heytap.httpdns.DnsDao
import com.heytap.httpdns.env.DnsClient
import com.heytap.httpdns.env.HttpDnsConfig

/** Holds what the server-side DNS list sync needs. */
class DnsListManager(val httpDnsConfig: HttpDnsConfig, val dnsClient: DnsClient, val dnsDao: DnsDao)
