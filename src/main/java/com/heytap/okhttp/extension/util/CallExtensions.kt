package com.heytap.okhttp.extension.util

import com.heytap.common.bean.CallStat
import com.heytap.common.bean.NetworkType
import com.heytap.common.bean.RequestExtConfig
import com.heytap.common.model.DnsType
import com.heytap.nearx.track.statistics.record.NetRecord
import com.heytap.okhttp.extension.HeyDns
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.util.Collections
import java.util.WeakHashMap
import okhttp3.Address
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.Internal
import okhttp3.internal.Util
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteSelector

// Per-call and per-request state the forked OkHttp kept on its Call and Request; held weakly here.
private val callStats = Collections.synchronizedMap(WeakHashMap<Call, CallStat>())
private val callRecords = Collections.synchronizedMap(WeakHashMap<Call, NetRecord>())
private val callNetworks = Collections.synchronizedMap(WeakHashMap<Call, NetworkType>())
private val speedLimitClients = Collections.synchronizedMap(WeakHashMap<OkHttpClient, Boolean>())

/** The call's phase timings, created on first use. */
fun Call.callStat(): CallStat? = synchronized(callStats) { callStats.getOrPut(this) { CallStat() } }

fun Call.attachRecord(record: NetRecord) {
    callRecords[this] = record
}

fun Call.retrieveRecord(): NetRecord? = callRecords[this]

fun Call.saveNetwork(network: NetworkType) {
    callNetworks[this] = network
}

/** The DNS type of the call's last acquired connection, as its record noted it. */
fun Call.dnsTypeCode(): Int? = retrieveRecord()?.message()?.get(DNS_TYPE_KEY)?.toIntOrNull()

const val DNS_TYPE_KEY = "dns_type"

/** The network the request asks for, given as a NetworkType tag; DEFAULT without one. */
fun Request.networkType(): NetworkType = tag(NetworkType::class.java) ?: NetworkType.DEFAULT

fun OkHttpClient.enableSpeedLimit(): Boolean = speedLimitClients[this] == true

fun OkHttpClient.setSpeedLimitEnabled(enabled: Boolean) {
    speedLimitClients[this] = enabled
}

/** The DNS type that answered this route's lookup, when the client resolves through HeyDns. */
val Route.dnsType: Int
    get() = (address().dns() as? HeyDns)?.getDns() ?: DnsType.TYPE_LOCAL.value()

/** The network an address is bound to; the served OkHttp binds none, so the system default. */
val Address.network: NetworkType
    get() = NetworkType.DEFAULT

private val poolConnections by lazy {
    ConnectionPool::class.java.getDeclaredField("connections").apply { isAccessible = true }
}

/** Stops new streams on matching pooled connections and closes those that are idle. */
private fun ConnectionPool.evictWhere(match: (RealConnection) -> Boolean) {
    val sockets = ArrayList<Socket>()
    synchronized(this) {
        @Suppress("UNCHECKED_CAST")
        val connections = (poolConnections.get(this) as Collection<RealConnection>).toList()
        for (connection in connections) {
            if (!match(connection)) continue
            connection.noNewStreams = true
            if (connection.allocations.isEmpty() && Internal.instance.connectionBecameIdle(this, connection)) {
                sockets.add(connection.socket())
            }
        }
    }
    sockets.forEach { Util.closeQuietly(it) }
}

fun ConnectionPool.evictByHost(host: String) = evictWhere { it.route().address().url().host() == host }

fun ConnectionPool.evict(address: Address) = evictWhere { it.route().address() == address }

private val selectionConstructor by lazy {
    RouteSelector.Selection::class.java.getDeclaredConstructor(List::class.java).apply { isAccessible = true }
}

/** A route selection over the given routes (the served OkHttp keeps this constructor package-private). */
fun newSelection(routes: List<Route>): RouteSelector.Selection = selectionConstructor.newInstance(routes)

/**
 * EventListener with the events only the forked OkHttp sent; they are empty unless overridden.
 */
abstract class ExtEventListener : EventListener() {
    open fun newSteam(call: Call) {}
    open fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {}
    open fun requestEnd(call: Call, success: Boolean) {}
    open fun responseEnd(call: Call, success: Boolean, response: Response?) {}
}

fun EventListener.newSteam(call: Call) = (this as? ExtEventListener)?.newSteam(call)
fun EventListener.connectSocketEnd(call: Call, address: InetSocketAddress, proxy: Proxy) =
    (this as? ExtEventListener)?.connectSocketEnd(call, address, proxy)
fun EventListener.requestEnd(call: Call, success: Boolean) = (this as? ExtEventListener)?.requestEnd(call, success)
fun EventListener.responseEnd(call: Call, success: Boolean, response: Response?) =
    (this as? ExtEventListener)?.responseEnd(call, success, response)

/** Looks up the request's RequestExtConfig tag. */
object RequestAttachment {
    @JvmStatic
    fun extConfig(request: Request): RequestExtConfig? = request.tag(RequestExtConfig::class.java)
}
