package com.heytap.okhttp.extension.config

/**
 * Every field has a default, so QuicConfig() gives a complete default configuration.
 */
data class QuicConfig(
    val maxIdleTime: Int = 0, //udp connection idle time
    val hostVerify: Boolean = true,
    val keepAliveUdpPing: Long = 10000 //udp keep alive ping time
)
