// Stand-in for the common SDK's DNS and network source types.
package com.heytap.common.model

enum class DnsType(private val code: Int) {
    TYPE_LOCAL(0), TYPE_HTTP(1), TYPE_HTTP_ALLNET(2);

    fun value(): Int = code

    companion object {
        @JvmStatic
        fun fromCode(code: Int): DnsType = values().firstOrNull { it.code == code } ?: TYPE_LOCAL
    }
}

enum class NetType(val value: Int) { TYPE_LOCAL(0), TYPE_HTTP(1), TYPE_HTTP_ALLNET(2) }
