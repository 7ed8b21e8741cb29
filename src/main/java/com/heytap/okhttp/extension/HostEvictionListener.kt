package com.heytap.okhttp.extension

import com.heytap.common.iinterface.DnsChangeListener
import com.heytap.httpdns.HttpDnsListenerHub
import okhttp3.OkHttpClient

/**
 * Evicts pooled connections of hosts whose DNS results changed.
 */
class HostEvictionListener(private val client: OkHttpClient) : DnsChangeListener {

    init {
        // Constructing the listener registers it with the hub, so no separate registration step is
        // needed.
        HttpDnsListenerHub.addListener(this)
    }

    override fun onHostsChanged(hosts: MutableList<String>) {
        // An empty list evicts nothing.
        for (host in hosts) {
            client.connectionPool().evictByHost(host)
        }
    }

    override fun onIpsChanged(host: String, ips: MutableList<String>) {
        // Only the host is needed: all of its pooled connections are evicted, whatever the new
        // addresses are.
        client.connectionPool().evictByHost(host)
    }
}
