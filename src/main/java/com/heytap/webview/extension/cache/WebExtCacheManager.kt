package com.heytap.webview.extension.cache

import android.content.Context
import java.io.File

/**
 * The web cache: starts its sync with the cloud config and keeps the cached files, one per
 * resource version, named configId_versionId.
 */
object WebExtCacheManager {
    private const val TAG = "WebExtCache"
    private lateinit var cacheDir: File

    /** Starts the sync; a failure is logged and leaves the cache as it is. */
    fun init(context: Context, webCacheConfig: WebCacheConfig) {
        cacheDir = File(context.cacheDir, "web_ext_cache").apply { mkdirs() }
        try {
            CloudConnectClient.initConnect(context.applicationContext, WebConfigToCloud(webCacheConfig))
        } catch (e: Throwable) {
            LogUtil.e(TAG, "init failed: $e")
        }
    }

    fun getCacheFilePath(): String = cacheDir.absolutePath

    /**
     * Copies the downloaded file in as this version and drops older versions. A file that comes
     * for a version older than the one recorded for its URL is ignored.
     */
    internal fun saveCacheFileToLocal(config: WebUrlConfigEntity, file: File) {
        val recorded = CloudConnectClient.matchConfigByUrl(config.uri)
        if (recorded.configId == config.configId && recorded.versionId > config.versionId) return
        file.copyTo(File(cacheDir, config.configId + "_" + config.versionId), overwrite = true)
        versionsOf(config).filter { it.second < config.versionId }.forEach { it.first.delete() }
        LogUtil.d(TAG, "saved " + config.configId + "_" + config.versionId)
    }

    /** Deletes every cached version of the config. */
    internal fun cleanOldCache(config: WebUrlConfigEntity) {
        versionsOf(config).forEach { it.first.delete() }
    }

    private fun versionsOf(config: WebUrlConfigEntity): List<Pair<File, Int>> =
        cacheDir.listFiles()?.mapNotNull { f ->
            f.name.removePrefix(config.configId + "_").takeIf { it != f.name }?.toIntOrNull()?.let { f to it }
        } ?: emptyList()
}
