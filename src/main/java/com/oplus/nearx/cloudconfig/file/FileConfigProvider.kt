/*
 * Builds config results for one trace from the files in its cache directory. log switches to the
 * trace's path when it is called with this trace's configId and the path exists, then tells the
 * file listener. setFileListener installs that listener and notifies it at once if the state is
 * already success or failed. queryConfigs first checks for a fixed default result by state, then
 * reads the manifest and pairs each listed plugin with a file by name.
 */
package com.oplus.nearx.cloudconfig.file

import com.oplus.nearx.cloudconfig.api.TraceLogger
import com.oplus.nearx.cloudconfig.message.ConfigResult
import com.oplus.nearx.cloudconfig.message.ConfigStates
import com.oplus.nearx.cloudconfig.message.ConfigTrace
import com.oplus.nearx.cloudconfig.message.PluginInfo
import com.oplus.nearx.cloudconfig.message.QueryParams
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Description : the provider that read configFile from cacheDir. The TapManifest in the cacheDir
 * describes the plugins, the other files are matched to the plugins by their names.
 */
class FileConfigProvider(private val configTrace: ConfigTrace) : TraceLogger<ConfigResult> {

    private val configId = configTrace.configId
    private var cacheDir = File(configTrace.path)
    /**
     * Single listener installed by setFileListener; while it is null, notifyFileListener does
     * nothing.
     */
    private var fileListener: ((configId: String, cacheFile: File) -> Unit)? = null


    /**
     * A call for another configId, or one made while the path does not exist yet, changes nothing.
     */
    override fun log(configId: String, status: Int, moduleName: String) {
        val file = File(configTrace.path)
        if (configTrace.configId == configId && file.exists()) {
            cacheDir = file
            notifyFileListener()
        }
    }

    private fun notifyFileListener() {
        fileListener?.invoke(configId, cacheDir)
    }

    internal fun setFileListener(fileListener: (configId: String, cacheFile: File) -> Unit) {
        // Passing the same listener again neither replaces it nor renotifies.
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            if (ConfigStates.isSuccess(configTrace.state) || ConfigStates.isFailed(configTrace.state)) {
                notifyFileListener()
            }
        }
    }


    @Throws(IOException::class)
    override fun queryConfigs(queryParams: QueryParams): List<ConfigResult> {
        val results = CopyOnWriteArrayList<ConfigResult>()
        val path = ConcurrentHashMap<String, String>()
        val plugins = CopyOnWriteArrayList<PluginInfo>()
        // A state handled in addDefaultState ends the query with that one result, before any disk
        // access.
        addDefaultState(results)
        if (results.isNotEmpty()) return results

        if (!cacheDir.exists() || !cacheDir.isDirectory) {
            return listOf(ConfigResult())
        }
        cacheDir.listFiles()?.forEach {
            if (it.name == "TapManifest") {
                // An unreadable or empty manifest adds nothing, which leads to the default result
                // below.
                val data = if (it.canRead()) it.readBytes() else ByteArray(0)
                if (data.isNotEmpty()) {
                    results.add(data.let { r -> ConfigResult.fromBytes(r) })
                }
            } else {
                // Every other file is indexed by name so it can be matched to plugins.
                path[it.name] = it.absolutePath
            }
        }
        // With no readable manifest there are no plugins to match: a default result, as above.
        val origPlugins = results.firstOrNull()?.plugins ?: return listOf(ConfigResult())
        origPlugins.forEach { pi ->
            path.filter { it.key.contains(pi.pluginName ?: "") }.let {
                plugins.add(pi.copy(path = it.values.firstOrNull()))
            }
        }

        // Only the first result receives the matched plugins, marked updated with status 0.
        results[0] = results[0].copy(updated = true, status = 0, plugins = plugins)
        return results
    }


    /**
     * Adds one fixed result for each listed state code and nothing for any other state. An empty
     * list therefore lets the query go on to the files.
     */
    private fun addDefaultState(results: MutableList<ConfigResult>) {
        when (configTrace.state) {
            -8 -> results.add(ConfigResult(configId, configTrace.version, emptyList(), null, false, 1))
            -1 -> results.add(ConfigResult(configId, configTrace.version, emptyList(), null, false, 1))
            -2 -> results.add(ConfigResult(configId, -3, emptyList(), null, false, 2))
            -3 -> results.add(ConfigResult(configId, -2, emptyList(), null, false, 1))
        }
    }
}
