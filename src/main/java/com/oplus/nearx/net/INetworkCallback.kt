package com.oplus.nearx.net

/**
 * Tells the cloud-config instance whether it may go online.
 */
interface INetworkCallback {
    fun isNetworkAvailable(): Boolean

    companion object {
        /** Used when the app registers none: the network is taken to be there. */
        private val DEFAULT = object : INetworkCallback {
            override fun isNetworkAvailable() = true
        }

        fun default(): INetworkCallback = DEFAULT
    }
}
