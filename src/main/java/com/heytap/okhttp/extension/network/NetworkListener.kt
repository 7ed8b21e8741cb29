/*
 * Receives network events for the single NetworkType it declares.
 */
package com.heytap.okhttp.extension.network

import android.net.Network
import com.heytap.common.bean.NetworkType

interface NetworkListener {
    val networkType: NetworkType

    fun onNetworkEvent(network: Network?, type: NetworkType)
}
