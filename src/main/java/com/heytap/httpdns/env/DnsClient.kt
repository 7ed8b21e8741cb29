package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import com.heytap.common.api.LoggerService
import com.heytap.common.provider.AppInfoProvider
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * What the HTTP-DNS managers share: context, device info, preferences, logger, executor, and the
 * plain client that fetches from the DNS server.
 */
class DnsClient(
    val context: Context,
    val appInfo: AppInfoProvider,
    val sharedPreferences: SharedPreferences,
    val logger: LoggerService,
    val executor: ExecutorService,
) {
    class DeviceInfo(val appId: String, val osVersion: String, val region: String, val carrier: String?)

    val deviceInfo: DeviceInfo by lazy {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        DeviceInfo(
            appId = appInfo.appId,
            osVersion = appInfo.osVersion,
            region = Locale.getDefault().country,
            carrier = telephony?.networkOperator
        )
    }

    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()
    }

    /** The body of a GET to [url], or null when the server is unreachable or answers non-2xx. */
    fun fetch(url: String): String? {
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body()?.string() else {
                    logger.warn(TAG, "fetch $url: code ${response.code()}")
                    null
                }
            }
        } catch (e: IOException) {
            logger.warn(TAG, "fetch $url failed: $e")
            null
        }
    }

    companion object {
        private const val TAG = "DnsClient"
    }
}
