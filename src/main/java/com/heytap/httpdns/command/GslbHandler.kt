package com.heytap.httpdns.command

import android.net.Uri
import com.heytap.httpdns.HttpDnsManager

/**
 * Applies the server's GSLB commands from the `TAP-GSLB` response header, given as comma-separated
 * `name=value` pairs: `force_local_dns=true|false`, `refresh_dns=1`, `clear_white=1`, `key=<key>`.
 * The last key is sent back on requests to the host as `TAP-GSLB-KEY`.
 */
class GslbHandler(private val manager: HttpDnsManager) {

    private val preferences get() = manager.getDnsClient().sharedPreferences

    fun getHeaders(host: String): Map<String, String> {
        val key = preferences.getString("gslb_key_$host", null) ?: return emptyMap()
        return mapOf("TAP-GSLB-KEY" to key)
    }

    fun applyGslbHeader(uri: Uri, reply: String) {
        val host = uri.host ?: return
        for (command in reply.split(",")) {
            val name = command.substringBefore("=").trim()
            val value = command.substringAfter("=", "").trim()
            when (name) {
                "force_local_dns" -> preferences.edit().putBoolean("gslb_force_local_dns_$host", value == "true").apply()
                "refresh_dns" -> manager.refreshDnsRecord(host, false)
                "clear_white" -> manager.clearWhiteListHost(host)
                "key" -> preferences.edit().putString("gslb_key_$host", value).apply()
            }
        }
    }
}
