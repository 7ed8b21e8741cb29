/*
 * Mutable settings holder in which every field has a default, so a caller sets only what it needs.
 * The required context is the sole constructor argument. toString prints only a subset of the
 * fields.
 */
package com.heytap.okhttp.extension

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.common.LogListener
import com.heytap.httpdns.allnet.AllnetDnsConfig
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.statistics.HttpStatConfig
import com.heytap.okhttp.extension.config.CloudSwitchConfig
import com.heytap.trace.TraceConfig
import java.util.concurrent.ExecutorService

/**
 * Everything CloudConfigInitializer.init reads; only the application context is required.
 */
class ExtensionConfig(val context: Context?) {
    /**
     * Defaults to an empty string rather than null.
     */
    var appId: String = ""
    var deviceId: String? = null
    var logLevel: LogLevel = LogLevel.LEVEL_INFO
    var logListener: LogListener? = null
    var statConfig: HttpStatConfig = HttpStatConfig()
    /**
     * Stays null unless the app supplies an executor.
     */
    var executor: ExecutorService? = null
    var apiEnv: ApiEnv = ApiEnv.RELEASE
    var cloudProductId: String = ""
    var cloudRegion: String = ""
    var channelId: String = ""
    var builderNum: String = ""
    /**
     * Switching stays off until a CloudSwitchConfig with enabled true is assigned.
     */
    var cloudSwitch: CloudSwitchConfig = CloudSwitchConfig()
    var traceConfig: TraceConfig = TraceConfig()
    var httpDnsConfig: HttpDnsConfig = HttpDnsConfig()
    var extDnsConf: AllnetDnsConfig = AllnetDnsConfig()
    var enableQuic: Boolean = false
    var enableNetDetect: Boolean = false
    var detectListener: DetectListener? = null
    var enableCollector: Boolean = false
    var userAgent: String? = null
    /**
     * Optional key/value pairs; null when none are given.
     */
    var extra: Map<String, String>? = null

    /**
     * Prints the identifying fields and enable flags only. deviceId, listeners, executor,
     * userAgent and extra are left out.
     */
    override fun toString(): String =
        "ExtensionConfig(appId=$appId, apiEnv=$apiEnv, cloudProductId=$cloudProductId, httpDns=${httpDnsConfig.enabled}, " +
            "allnet=${extDnsConf.enabled}, quic=$enableQuic, stat=${statConfig.enable})"
}
