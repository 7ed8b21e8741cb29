/*
 * Holds IPv6 settings: a mutable switch and code alongside fixed identifiers.
 */
package com.heytap.okhttp.extension.config

data class IPv6Config(
        var useIpv6Switcher: Boolean,
        val ipv6ConfigId: Long,
        val channelId: String,
        val buildNumber: String,
        var ipv6ConfigCode: String
)
