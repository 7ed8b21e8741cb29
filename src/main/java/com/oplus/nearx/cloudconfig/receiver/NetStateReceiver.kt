/*
 * Listens for connectivity broadcasts and, when the instance reports a connected network, logs a
 * net-changed event with the product id and version, then asks for an immediate update check.
 */
package com.oplus.nearx.cloudconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.datasource.DataProvider

/**
 * When the network comes back, reports it as an event and checks for updates.
 */
class NetStateReceiver private constructor(
    private val cloudConfig: CloudConfigInstance,
    private val dataProvider: DataProvider
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts that arrive while disconnected are dropped without an event or a check.
        if (!cloudConfig.isNetworkConnected) return
        cloudConfig.onEvent(context, "10010", "net_changed",
            mutableMapOf("product_id" to dataProvider.productId, "version" to dataProvider.productVersion.toString()))
        cloudConfig.checkUpdateNow()
    }

    companion object {
        @Suppress("DEPRECATION")
        fun register(context: Context, cloudConfig: CloudConfigInstance, dataProvider: DataProvider) {
            // The receiver is registered on the application context, so it is tied to the app
            // rather than to the caller's component; each call registers another receiver.
            context.applicationContext.registerReceiver(
                NetStateReceiver(cloudConfig, dataProvider),
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }
}
