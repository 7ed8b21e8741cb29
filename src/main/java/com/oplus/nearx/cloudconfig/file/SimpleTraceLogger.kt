package com.oplus.nearx.cloudconfig.file

import com.oplus.nearx.cloudconfig.api.TraceLogger
import com.oplus.nearx.cloudconfig.message.ConfigStates
import com.oplus.nearx.cloudconfig.message.ConfigTrace
import com.oplus.nearx.cloudconfig.message.QueryParams
import java.io.File

/**
 * The provider of a file config: hands the stored file to its listener whenever a version lands.
 */
class SimpleTraceLogger(private val configTrace: ConfigTrace) : TraceLogger<File> {
    private var fileListener: ((configId: String, cacheFile: File) -> Unit)? = null

    override fun log(configId: String, status: Int, moduleName: String) {
        val file = File(configTrace.path)
        if (configTrace.configId == configId && file.exists()) {
            fileListener?.invoke(configId, file)
        }
    }

    /** A late listener is told at once when the config already has a file. */
    internal fun setFileListener(fileListener: (configId: String, cacheFile: File) -> Unit) {
        if (this.fileListener != fileListener) {
            this.fileListener = fileListener
            if (ConfigStates.isSuccess(configTrace.state)) {
                log(configTrace.configId, configTrace.version, configTrace.path)
            }
        }
    }

    override fun queryConfigs(queryParams: QueryParams): List<File> =
        File(configTrace.path).takeIf { configTrace.path.isNotEmpty() && it.exists() }?.let { listOf(it) } ?: emptyList()
}
