/*
 * Keeps the current Wi-Fi, secondary Wi-Fi and cellular Network handles supplied from outside, and
 * binds sockets to one of them on request. bindSocket asks getNetwork for the requested type,
 * which re-checks that handle's capabilities through ConnectivityManager before returning it. When
 * a stored handle fails the check, getNetwork sends an event through NetworkEventDispatcher to the
 * NetworkLostHandler for that type, which can clear the handle and notify listeners. init must run
 * first: it supplies the context, logger and dispatcher and publishes the shared instance. Setters
 * and lookups all synchronize on the manager, so handle changes and availability checks do not
 * interleave.
 */
package com.heytap.okhttp.extension.network

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.heytap.common.HttpLogger
import com.heytap.common.bean.NetworkType
import java.net.Socket

/**
 * 双网管理接口
 */
class DualNetworkManager {

    @Volatile
    private var wifiNetwork: Network? = null

    @Volatile
    private var subWifiNetwork: Network? = null

    @Volatile
    private var cellularNetwork: Network? = null

    /**
     * Each of the three failure flags is set when binding a socket to its network throws, and
     * cleared when a non-null handle is stored or a later bind to it succeeds.
     */
    @Volatile
    private var cellularFailed: Boolean = false

    @Volatile
    private var wifiFailed: Boolean = false

    @Volatile
    private var subWifiFailed: Boolean = false

    /**
     * Only assigned in init; while it is null, isNetworkAvailable always returns false, so no
     * network can be chosen.
     */
    var context: Context? = null
        private set //全局context

    /**
     * Only assigned in init; a manager built any other way throws
     * UninitializedPropertyAccessException as soon as getNetwork tries to report a lost network.
     */
    private lateinit var dispatcher: NetworkEventDispatcher

    @Volatile
    var logger: HttpLogger? = null
        private set //日志接口

    /**
     * Storing null leaves the failure flag as it was; storing a handle clears it.
     */
    fun setWifiNetwork(value: Network?) {
        synchronized(this) {
            wifiNetwork = value
            if (value != null) {
                wifiFailed = false
            }
        }
    }

    fun setSubWifiNetwork(value: Network?) {
        synchronized(this) {
            subWifiNetwork = value
            if (value != null) {
                subWifiFailed = false
            }
        }
    }

    /**
     * This public lookup covers only the two Wi-Fi slots; the cellular slot is reached only
     * through bindSocket.
     */
    fun getNetwork(useSubWifi: Boolean): Network? {
        return if (useSubWifi) {
            getNetwork(NetworkType.SUB_WIFI)
        } else {
            getNetwork(NetworkType.WIFI)
        }
    }

    fun setCellularNetwork(value: Network?) {
        synchronized(this) {
            cellularNetwork = value
            if (value != null) {
                cellularFailed = false
            }
        }
    }

    /**
     *  wifi、subwifi或者cellular逻辑选择
     */
    private fun getNetwork(networkType: NetworkType): Network? {
        synchronized(this) {
            var network: Network?
            val candidate = when (networkType) {
                NetworkType.WIFI -> wifiNetwork
                NetworkType.CELLULAR -> cellularNetwork
                NetworkType.SUB_WIFI -> subWifiNetwork
                else -> null
            }
            if (isNetworkAvailable(candidate, networkType)) {
                network = candidate
                logger?.debug("DualNetworkManager", "candidate is available")
            } else {
                network = null
                // The candidate failed the check, so a stored handle for that type is reported
                // lost, which can clear it from this manager; an empty slot or an unsupported type
                // just yields null. The dispatch runs while this lock is held, and the handler's
                // setter calls re-enter it on the same thread, which Java monitors allow.
                if (NetworkType.CELLULAR == networkType && cellularNetwork != null) {
                    dispatch(cellularNetwork, NetworkType.CELLULAR)
                } else if (NetworkType.WIFI == networkType && wifiNetwork != null) {
                    dispatch(wifiNetwork, NetworkType.WIFI)
                } else if (NetworkType.SUB_WIFI == networkType && subWifiNetwork != null) {
                    dispatch(subWifiNetwork, NetworkType.SUB_WIFI)
                }
            }
            return network
        }
    }

    /**
     *  判断当前网络状态是否可用
     */
    private fun isNetworkAvailable(network: Network?, networkType: NetworkType): Boolean {
        if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val connectivityManager = ConnectivityManagerProvider.connectivityManager(context)
            connectivityManager?.let {
                var hasWifiTransport = false
                var hasSubwifiTransport = false
                var hasCellularTransport = false
                var hasInternetCapability = false
                // Below Android P the not-roaming capability cannot be queried, so it counts as
                // met. From P on, it starts false and becomes true only when the capability is
                // present.
                var hasNotRoaming: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.P //更底层的成功判断
                //通过调用connectivityManager.getNetworkCapabilities(network)来来判断连接的网络的连接情况
                it.getNetworkCapabilities(network)?.apply {
                    // capability 30 marks the secondary (sub) wifi network
                    if (hasCapability(30)) {
                        logger?.debug("DualNetworkManager", "subwifi is isSatisfied: ${true}")
                        hasSubwifiTransport = true
                    } else {
                        // A network that passes the sub-wifi check never counts as primary Wi-Fi,
                        // because hasWifiTransport stays false in that branch.
                        hasWifiTransport = hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        logger?.debug("DualNetworkManager", "wifi is isSatisfied: $hasWifiTransport")
                    }
                    hasCellularTransport = hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    hasInternetCapability = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val hasCapability = hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                        if (hasCapability) {
                            hasNotRoaming = true
                        }
                    }
                }
                // For example, on Android 10 a cellular network that has INTERNET but lacks
                // NOT_ROAMING fails here, while the same network on Android 8 passes. Null
                // capabilities leave every flag false, so the result is false.
                if (!hasInternetCapability || (!hasNotRoaming && networkType == NetworkType.CELLULAR)) {
                    return false
                }
                return when (networkType) {
                    NetworkType.WIFI -> hasWifiTransport
                    NetworkType.SUB_WIFI -> hasSubwifiTransport
                    NetworkType.CELLULAR -> hasCellularTransport
                    else -> false
                }
            }
        }
        return false
    }

    /**
     *  socket网络绑定及重试
     */
    fun bindSocket(socket: Socket?, networkType: NetworkType): NetworkType {
        // Holds the type actually used and is returned. It is the requested type after a
        // successful bind, and DEFAULT when no usable network exists, the OS is below Lollipop, or
        // binding throws. In the DEFAULT case this method does not bind the socket.
        var enableDualNetwork = networkType
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                logger?.debug("DualNetworkManager", "expected bind network: $enableDualNetwork")

                // For example, asking for CELLULAR while the stored cellular network is roaming on
                // Android 9 yields null here and sends a lost event for it, and the method returns
                // DEFAULT.
                var targetNetwork = getNetwork(enableDualNetwork)
                if (targetNetwork != null) {
                    targetNetwork.bindSocket(socket)
                    synchronized(this) {
                        when (enableDualNetwork) {
                            NetworkType.CELLULAR -> cellularFailed = false
                            NetworkType.WIFI -> wifiFailed = false
                            NetworkType.SUB_WIFI -> subWifiFailed = false
                            else -> {}
                        }
                    }
                    logger?.debug("DualNetworkManager", "target network bind: $enableDualNetwork")
                } else {
                    enableDualNetwork = NetworkType.DEFAULT
                    logger?.debug("DualNetworkManager", "target network is null: $enableDualNetwork")
                }
            } catch (ex: Throwable) {
                logger?.warn("DualNetworkManager", "bind socket error: $ex")
                // enableDualNetwork still holds the requested type at this point, so the matching
                // flag is set before the fallback to DEFAULT.
                synchronized(this) {
                    when (enableDualNetwork) {
                        NetworkType.CELLULAR -> cellularFailed = true
                        NetworkType.WIFI -> wifiFailed = true
                        NetworkType.SUB_WIFI -> subWifiFailed = true
                        else -> {}
                    }
                }
                enableDualNetwork = NetworkType.DEFAULT
            }
        } else {
            enableDualNetwork = NetworkType.DEFAULT
        }
        return enableDualNetwork
    }

    private fun dispatch(network: Network?, type: NetworkType) {
        dispatcher.onNetworkEvent(network, type)
    }

    companion object {
        @Volatile
        private var instance: DualNetworkManager? = null

        /**
         * Returns null until init has run; each init call replaces the returned manager.
         */
        @JvmStatic
        fun getInstance(): DualNetworkManager? {
            return instance
        }

        /**
         * Sets up the shared manager: a lost-network handler per type, dispatching to [listeners].
         */
        @JvmStatic
        fun init(context: Context, logger: HttpLogger?, listeners: List<NetworkListener>): DualNetworkManager {
            return DualNetworkManager().also { manager ->
                manager.context = context
                manager.logger = logger
                // One handler is built for every NetworkType value, so the dispatcher has a
                // handler for any reported type; each handler holds the manager only weakly.
                val handlers = NetworkType.values().map { NetworkLostHandler(manager, it) }
                manager.dispatcher = NetworkEventDispatcher(handlers.toMutableList(), listeners.toMutableList())
                instance = manager
            }
        }
    }

}
