package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.api.ByteSource
import com.oplus.nearx.cloudconfig.api.UrlHolder
import com.oplus.nearx.cloudconfig.executor.GlobalExecutor
import com.oplus.nearx.cloudconfig.message.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.message.CheckUpdateConfigRequest
import com.oplus.nearx.cloudconfig.message.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.message.ConfigItem
import com.oplus.nearx.cloudconfig.message.ConfigStates
import com.oplus.nearx.cloudconfig.message.ConfigTrace
import com.oplus.nearx.cloudconfig.message.unGzip
import com.oplus.nearx.cloudconfig.options.ConfigParams
import com.oplus.nearx.cloudconfig.retry.IRetryPolicy
import com.oplus.nearx.net.HttpClient
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.zip.ZipInputStream

/**
 * Keeps the configs of one product: reads the stored and bundled copies, asks the server which
 * configs have newer versions, downloads and stores them, and moves each config's trace through
 * its states.
 */
class DataSourceManager private constructor(
    private val cloudConfig: CloudConfigInstance,
    private val productId: String,
    private val dataProvider: DataProvider,
    private val params: ConfigParams
) {
    /** The trace of every config this product has asked for. */
    class StateListener {
        private val traces = ConcurrentHashMap<String, ConfigTrace>()

        fun trace(configId: String): ConfigTrace = traces.getOrPut(configId) { ConfigTrace(configId) }
    }

    val stateListener = StateListener()
    private val configIds = CopyOnWriteArraySet<String>()

    fun addConfigIds(ids: List<String>) {
        ids.forEach { id ->
            if (configIds.add(id)) {
                val trace = stateListener.trace(id)
                if (trace.version < 0) {
                    trace.version = dataProvider.storedVersion(id)
                    trace.path = dataProvider.storedPath(id)
                }
            }
        }
    }

    /**
     * Restores the stored configs, takes a bundled copy where it is newer, then hands the callback
     * the config ids and a listener that marks every config with a copy as loaded.
     */
    fun init(
        context: Context,
        configSources: List<ByteSource>,
        ids: List<String>,
        callback: (List<String>, () -> Unit) -> Unit
    ) {
        addConfigIds(ids)
        configIds.forEach { stateListener.trace(it).state = ConfigStates.INITIALIZING }
        configSources.forEach { source ->
            try {
                val item = ConfigItem.ADAPTER.decode(source.readBytes())
                val configId = item.configCode ?: return@forEach
                addConfigIds(listOf(configId))
                val trace = stateListener.trace(configId)
                if ((item.version ?: -1) > trace.version && item.data != null) {
                    store(trace, item.version!!, item.data.toByteArray().unGzip(), item.type)
                }
            } catch (e: IOException) {
                cloudConfig.logger.warn("DataSource", "bad local config: $e")
            }
        }
        callback(configIds.toList()) {
            configIds.forEach { id ->
                val trace = stateListener.trace(id)
                if (trace.version >= 0) trace.state = ConfigStates.LOADED
            }
        }
    }

    /**
     * Configs no fetch updated fall back on their stored copy; with none, they fail as the check
     * failed, or for want of a network when there was none.
     */
    fun loadLocalConfigs(isNetworkConnected: Boolean) {
        configIds.forEach { id ->
            val trace = stateListener.trace(id)
            if (trace.state != ConfigStates.UPDATED) {
                trace.state = if (trace.version >= 0) ConfigStates.LOADED
                else if (isNetworkConnected) ConfigStates.CHECK_FAILED else ConfigStates.NO_NETWORK
            }
        }
    }

    fun refresh(context: Context, configId: String, isNetworkConnected: Boolean) {
        addConfigIds(listOf(configId))
        if (isNetworkConnected) {
            GlobalExecutor.execute(Runnable { fetch(context, listOf(configId)) })
        } else {
            val trace = stateListener.trace(configId)
            trace.state = if (trace.version >= 0) ConfigStates.LOADED else ConfigStates.NO_NETWORK
        }
    }

    /**
     * One check-update call for the given configs (all when empty); true when the server
     * answered. Configs whose download fails are marked failed, but the call still counts.
     */
    fun fetch(context: Context, toUpdateConfigs: List<String>): Boolean {
        val ids = toUpdateConfigs.ifEmpty { configIds.toList() }
        val retryPolicy = cloudConfig.getService(IRetryPolicy::class.java)
        val httpClient = cloudConfig.getService(HttpClient::class.java) ?: return false
        val baseUrl = cloudConfig.getService(UrlHolder::class.java)?.baseUrl ?: return false
        val request = CheckUpdateConfigRequest(
            itemList = ids.map { CheckUpdateConfigItem(it, stateListener.trace(it).version) },
            productId = productId,
            systemCondition = dataProvider.systemCondition(),
            customParams = params.customParams
        )
        val response = try {
            val body = httpClient.post("$baseUrl/v2/checkUpdate",
                mapOf("Content-Type" to "application/x-protobuf"), request.encode())
            CheckUpdateConfigResponse.ADAPTER.decode(body)
        } catch (e: IOException) {
            cloudConfig.logger.warn("DataSource", "checkUpdate failed: $e")
            cloudConfig.onError(productId, e)
            retryPolicy?.onCheckUpdateFailed()
            return false
        }
        if (response.code != 0) {
            cloudConfig.logger.warn("DataSource", "checkUpdate answered code ${response.code}")
            retryPolicy?.onCheckUpdateFailed()
            return false
        }
        retryPolicy?.onCheckUpdateSuccess()
        response.productMaxVersion?.let { dataProvider.productVersion = it }
        response.itemList.forEach { item -> download(httpClient, item) }
        return true
    }

    private fun download(httpClient: HttpClient, item: ConfigItem) {
        val configId = item.configCode ?: return
        val version = item.version ?: return
        addConfigIds(listOf(configId))
        val trace = stateListener.trace(configId)
        if (version <= trace.version || item.url == null) return
        trace.state = ConfigStates.UPDATING
        val bytes = try {
            httpClient.get(item.url)
        } catch (e: IOException) {
            cloudConfig.logger.warn("DataSource", "download of $configId failed: $e")
            trace.state = ConfigStates.DOWNLOAD_FAILED
            return
        }
        try {
            store(trace, version, bytes.unGzip(), item.type)
            trace.state = ConfigStates.UPDATED
        } catch (e: IOException) {
            cloudConfig.logger.warn("DataSource", "storing $configId failed: $e")
            trace.state = ConfigStates.STORE_FAILED
        }
    }

    /**
     * Writes the version's file (a plugin config's zip is unpacked into a directory of that name:
     * its TapManifest and plugin files), forgets the older one and records the new version and path.
     */
    private fun store(trace: ConfigTrace, version: Int, content: ByteArray, type: Int?) {
        val file = File(dataProvider.configDir, "${trace.configId}_$version")
        if (type == 3) unzip(content, file) else file.writeBytes(content)
        if (trace.path.isNotEmpty() && trace.path != file.absolutePath) File(trace.path).deleteRecursively()
        trace.version = version
        trace.path = file.absolutePath
        dataProvider.saveConfig(trace.configId, version, trace.path)
    }

    private fun unzip(content: ByteArray, dir: File) {
        dir.mkdirs()
        ZipInputStream(content.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach {
                File(dir, File(it.name).name).writeBytes(zip.readBytes())
            }
        }
    }

    companion object {
        fun create(
            cloudConfig: CloudConfigInstance,
            productId: String,
            maxCacheSize: Int,
            dataProvider: DataProvider,
            params: ConfigParams
        ) = DataSourceManager(cloudConfig, productId, dataProvider, params)
    }
}
