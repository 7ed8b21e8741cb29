package com.oplus.nearx.cloudconfig.message

/**
 * States of a config's trace. Negative states are failures.
 */
object ConfigStates {
    const val INIT = 0
    /** Local configs are being read. */
    const val INITIALIZING = 1
    /** A local config was read. */
    const val LOADED = 2
    /** A newer version is being fetched. */
    const val UPDATING = 3
    /** A newer version was fetched and stored. */
    const val UPDATED = 4

    /** The check-update call failed. */
    const val CHECK_FAILED = -1
    /** The config file could not be downloaded. */
    const val DOWNLOAD_FAILED = -2
    /** The downloaded file could not be unpacked or stored. */
    const val STORE_FAILED = -3
    /** No network when the config was asked for. */
    const val NO_NETWORK = -8

    fun isSuccess(state: Int) = state == LOADED || state == UPDATED

    fun isFailed(state: Int) = state < 0

    fun isInitializing(state: Int) = state == INITIALIZING
}
