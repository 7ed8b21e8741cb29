package com.heytap.httpdns.env

/**
 * HTTP-DNS settings: [serverHost] is the DNS server's base URL (several may be given, comma
 * separated), [whiteList] the hosts resolved through it before the server's own list arrives.
 */
data class HttpDnsConfig @JvmOverloads constructor(
    val enabled: Boolean = false,
    val serverHost: String = "",
    val whiteList: List<String> = emptyList(),
    val region: String = "CN",
    val appKey: String = "",
    val version: String = "1",
    val unitEnabled: Boolean = false
) {
    fun isEnabled(): Boolean = enabled

    fun isUnitEnabled(): Boolean = unitEnabled
}
