/*
 * Registers itself with HttpDnsListenerHub on construction and, whenever the hub reports changed
 * hosts or IPs, evicts those hosts' pooled connections from the client, so later requests open new
 * connections.
 */
package com.heytap.okhttp.extension

import com.heytap.common.api.DnsListener
import com.heytap.httpdns.HttpDnsListenerHub
import com.heytap.okhttp.extension.util.evictByHost
import okhttp3.OkHttpClient

/**
 * Evicts pooled connections of hosts whose DNS results changed.
 */
class HostEvictionListener(private val client: OkHttpClient) : DnsListener {

    init {
        HttpDnsListenerHub.addListener(this)
    }

    override fun notifyHostsUpdated(hosts: List<String>) {
        for (host in hosts) {
            client.connectionPool().evictByHost(host)
        }
    }

    override fun notifyIpsUpdated(host: String, ips: List<String>) {
        client.connectionPool().evictByHost(host)
    }
}
