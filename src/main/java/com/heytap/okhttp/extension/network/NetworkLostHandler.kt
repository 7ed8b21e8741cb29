/*
 * Clears the manager's stored handle for a network reported lost and tells the caller which type
 * was actually affected. It holds the manager weakly, so once that manager is gone the incoming
 * type is returned unchanged. A WIFI event whose network passes the sub-wifi capability check is
 * treated as SUB_WIFI.
 */
package com.heytap.okhttp.extension.network

import android.content.Context
import android.net.Network
import com.heytap.common.bean.NetworkType
import java.lang.ref.WeakReference

class NetworkLostHandler(manager: DualNetworkManager, val networkType: NetworkType) {

    private val networkManager: WeakReference<DualNetworkManager> = WeakReference(manager)

    fun onLost(network: Network?, type: NetworkType): NetworkType? {
        var retType: NetworkType? = type
        networkManager.get()?.apply {
            logger?.debug("DualNetworkManager", "onLost: $type , id: $network")
            retType = type
            if (NetworkType.WIFI == type && hasWifiCapability(context, network)) {
                retType = NetworkType.SUB_WIFI
            }
            logger?.debug("DualNetworkManager", "onLost: real $retType")
            // If the lost Wi-Fi handle matches, by string form, what the manager currently returns
            // as available Wi-Fi, the handler returns null, nothing is cleared and the dispatcher
            // notifies nobody.
            if (retType == NetworkType.WIFI && network.toString() == getNetwork(false).toString()) {
                retType = null
            } else {
                when {
                    NetworkType.WIFI == retType -> {
                        setWifiNetwork(null)
                    }
                    NetworkType.CELLULAR == retType -> {
                        setCellularNetwork(null)
                    }
                    NetworkType.SUB_WIFI == retType -> {
                        setSubWifiNetwork(null)
                    }
                }
            }
        }
        return retType
    }

    /**
     *  判断是否为双网副wifi
     */
    private fun hasWifiCapability(context: Context?, network: Network?): Boolean {
        // A null context, a missing manager or null capabilities all give false.
        ConnectivityManagerProvider.connectivityManager(context)?.apply {
            getNetworkCapabilities(network)?.apply {
                return hasCapability(30)
            }
        }
        return false
    }
}
