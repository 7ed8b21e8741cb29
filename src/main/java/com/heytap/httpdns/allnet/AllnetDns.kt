package com.heytap.httpdns.allnet

import android.content.Context
import com.heytap.common.model.NetType
import com.heytap.httpdns.HttpDnsResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

/**
 * External ("allnet") DNS settings: off by default.
 */
data class AllnetDnsConfig @JvmOverloads constructor(
    val enabled: Boolean = false,
    val appId: String = "",
    val key: String = "",
    val secret: String = "",
    val reportId: String = ""
) {
    fun isEnabled(): Boolean = enabled
}

/**
 * The external DNS service's account and the connect results reported for its addresses.
 */
object AllnetDns {
    class Report(val reportId: String, val url: String, val ip: String, val result: HttpDnsResult)

    @Volatile
    private var account: Triple<String, String, String>? = null
    private var executor: ExecutorService? = null
    val reports = CopyOnWriteArrayList<Report>()

    fun init(context: Context, appId: String, key: String, accountId: String, executor: ExecutorService) {
        this.account = Triple(appId, key, accountId)
        this.executor = executor
    }

    /** The allnet source once an account is set, else 0 (none). */
    fun getDnsSource(): Int = if (account != null) NetType.TYPE_HTTP_ALLNET.value else 0

    fun report(reportId: String, url: String, ip: String, result: HttpDnsResult) {
        reports.add(Report(reportId, url, ip, result))
    }
}
