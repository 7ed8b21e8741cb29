/*
 * Passes every DNS update on to the listeners it has registered, holding each one by weak
 * reference so the hub does not keep it alive. Listeners that have been collected are skipped on
 * each notify but are never taken out of the list.
 */
package com.heytap.httpdns

import com.heytap.common.api.DnsListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object HttpDnsListenerHub : DnsListener {

    private val listeners = CopyOnWriteArrayList<WeakReference<DnsListener>>()

    override fun notifyIpsUpdated(host: String, ips: List<String>) {
        for (weak in listeners) {
            weak.get()?.notifyIpsUpdated(host, ips)
        }
    }

    override fun notifyHostsUpdated(hosts: List<String>) {
        for (weak in listeners) {
            weak.get()?.notifyHostsUpdated(hosts)
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    fun addListener(listener: DnsListener) {
        listeners.add(WeakReference(listener))
    }

}
