/*
 * Keeps per-product, per-server-mode state on the device. A SharedPreferences file and a files
 * directory are both named from productId and env.name, so release and test data stay apart.
 * saveConfig stores each config's version and path as a pair.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import android.os.Build
import com.oplus.log.Logger
import com.oplus.nearx.cloudconfig.ServerMode
import com.oplus.nearx.cloudconfig.message.SystemCondition
import java.io.File

/**
 * What one product keeps on the device: the directory of its config files, the version and path
 * of each config, and the product's config version.
 */
class DataProvider(
    context: Context,
    private val env: ServerMode,
    val productId: String,
    private val appVersion: String,
    private val areaCode: String,
    val logger: Logger,
    val statisticEnabled: Boolean
) {
    private val packageName = context.packageName
    private val prefs = context.getSharedPreferences("nearx_cloudconfig_${productId}_${env.name}", Context.MODE_PRIVATE)

    /**
     * mkdirs runs at construction, so the directory exists before any config file is written.
     */
    val configDir: File = File(context.filesDir, "nearx_cloudconfig/$productId/${env.name}").apply { mkdirs() }

    var productVersion: Int
        get() = prefs.getInt("product_version", 0)
        set(value) = prefs.edit().putInt("product_version", value).apply()

    /**
     * -1 means no version is stored for that config, unlike the product version, whose default is
     * 0.
     */
    fun storedVersion(configId: String) = prefs.getInt("version_$configId", -1)

    fun storedPath(configId: String) = prefs.getString("path_$configId", "") ?: ""

    fun saveConfig(configId: String, version: Int, path: String) {
        // Both keys go in one edit, so a config's version and path change together.
        prefs.edit().putInt("version_$configId", version).putString("path_$configId", path).apply()
    }

    fun systemCondition() = SystemCondition(packageName, appVersion, Build.VERSION.SDK_INT, areaCode)
}
