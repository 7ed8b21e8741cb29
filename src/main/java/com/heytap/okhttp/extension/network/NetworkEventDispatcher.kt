/*
 * Routes a network event first to the lost-network handlers registered for its type, then to the
 * listeners whose type matches the type each handler reports back. Reports DEFAULT as its own
 * listener type.
 */
package com.heytap.okhttp.extension.network

import android.net.Network
import com.heytap.common.bean.NetworkType

class NetworkEventDispatcher(
    private val trackers: MutableList<NetworkLostHandler>,
    private val listeners: MutableList<NetworkListener>
) : NetworkListener {

    override val networkType: NetworkType
        get() = NetworkType.DEFAULT

    override fun onNetworkEvent(network: Network?, type: NetworkType) {
        val handlers: MutableList<NetworkLostHandler> = ArrayList()
        for (handler in trackers) {
            if (handler.networkType === type) {
                handlers.add(handler)
            }
        }
        var netType: NetworkType?
        for (handler in handlers) {
            // A null result means this handler suppressed the event. Otherwise listeners are
            // matched on the returned type, which can differ from the incoming one, for example
            // WIFI remapped to SUB_WIFI.
            netType = handler.onLost(network, type)
            if (netType != null) {
                val listenerList: MutableList<NetworkListener> = ArrayList()
                for (listener in listeners) {
                    if (listener.networkType === netType) {
                        listenerList.add(listener)
                    }
                }
                for (listener in listenerList) {
                    listener.onNetworkEvent(network, netType)
                }
            }
        }
    }
}
