package com.heytap.okhttp.extension.config

/**
 * IP switching from cloud config: off by default; [url] is the config service address.
 */
data class CloudSwitchConfig @JvmOverloads constructor(
    val enabled: Boolean = false,
    val url: String = ""
)
