// Stand-in for the common SDK's app, network and resource info providers.
package com.heytap.common.provider

import android.content.Context
import android.os.Build
import com.heytap.common.HttpLogger
import com.heytap.common.iinterface.NetworkInfoService
import com.heytap.common.iinterface.ResourceService

class AppInfoProvider(val context: Context, val logger: HttpLogger, val appId: String) {
    val packageName: String get() = context.packageName
    val osVersion: String get() = Build.VERSION.RELEASE ?: ""

    private val suffix get() = if (appId.isEmpty()) "" else "_$appId"

    fun getSpFileName(): String = "net_config_$packageName$suffix"

    fun getDbName(): String = "net_dns_$packageName$suffix.db"
}

class NetworkInfoProvider(val context: Context, val logger: HttpLogger) : NetworkInfoService

class ResourceProvider(val context: Context, val logger: HttpLogger, val deviceId: String) : ResourceService
