/*
 * Wraps an OkHttp Dns so lookups go through the service container's lookupDns, with the wrapped
 * resolver as the fallback source of addresses. updateFromRequest sets per-request state (port,
 * URL, secure flag) that feeds each lookup. The DNS type of the last result is kept for getDns
 * until reset. reportRoute passes a route's outcome to a RouteReporter when one is registered.
 */
package com.heytap.okhttp.extension

import com.heytap.common.model.DnsType
import com.heytap.common.report.RouteReporter
import com.heytap.common.util.unbox
import com.heytap.httpdns.HttpDnsResult
import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.okhttp.extension.util.RequestHelper
import com.heytap.okhttp.extension.util.dnsType
import okhttp3.Dns
import okhttp3.Request
import okhttp3.Route
import com.heytap.httpdns.dnsList.IpInfo
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class HeyDns(
        private val nearxContext: ServiceContainer?,
        private val delegate: Dns
) : Dns {

    /**
     * Holds the full request URL rather than just the host name; it is passed to lookupDns as the
     * last argument.
     */
    private var host: String = ""

    private var port: Int = 80

    private var dnsType: Int = 0

    private var secure: Boolean = false

    companion object {

        @JvmStatic
        fun wrap(dns: Dns, nearxContext: ServiceContainer?): Dns {
            return if (dns is HeyDns) {
                // Taking the inner delegate keeps wrap from nesting one HeyDns inside another.
                HeyDns(nearxContext, dns.getDelegate())
            } else {
                HeyDns(nearxContext, dns)
            }
        }
    }

    fun updateFromRequest(port: Int, request: Request?) {
        this.port = port
        this.dnsType = DnsType.TYPE_LOCAL.value()
        request?.let {
            host = it.url().toString()
            secure = RequestHelper.isSecure(it)
        }
    }

    override fun lookup(hostname: String): MutableList<InetAddress> {
        // Without a container, the delegate answers directly and dnsType stays unchanged.
        val context = nearxContext ?: return delegate.lookup(hostname)
        val infos = context.lookupDns(hostname, port, secure, host) {
            getDelegate().lookup(it)
                    .map { addr ->
                        IpInfo(
                                host = hostname,
                                dnsType = DnsType.TYPE_LOCAL.value(),
                                inetAddress = addr,
                                inetAddressList = CopyOnWriteArrayList(listOf(addr))
                        )
                    }
        }
        if (infos.isNullOrEmpty()) {
            context.logger.e("DnsStub", "hey dns lookup is empty")
            return mutableListOf()
        } else {
            // The last entry decides the recorded type, even when earlier entries came from
            // another source.
            dnsType = infos.lastOrNull()?.dnsType ?: DnsType.TYPE_LOCAL.value()
            return mutableListOf<InetAddress>().apply {
                infos.forEach {
                    // Each IpInfo contributes its whole address list; entries with a null list add
                    // nothing.
                    it.inetAddressList?.forEach(this::add)
                }
            }
        }
    }

    fun getDns(): Int {
        return this.dnsType
    }

    fun reset() {
        host = ""
        port = 80
        dnsType = DnsType.TYPE_LOCAL.value()
        secure = false
    }

    fun reportRoute(route: Route, result: HttpDnsResult) {
        var ip = ""
        val host = route.address().url().toString()
        route.socketAddress().address?.hostAddress?.let { ip = it }
        val dnsType = route.dnsType
        // If no RouteReporter is registered, the route outcome is dropped without a report.
        val cstm = nearxContext?.get(RouteReporter::class.java) ?: return

        cstm.onRouteResult(host, ip, dnsType, result.getState(), result.getMessage(), result.getTimeCost().unbox())
    }

    fun getDelegate() = delegate
}
