/*
 * Keeps the latest file per config id and pushes it to observers. registerProvider gives each
 * supported provider a listener that updates fileCache and emits to the matching observable.
 * locate hands out one shared observable per config id. That observable replays the cached file on
 * subscription and removes itself from the map when disposed. getFile reads only the cache and
 * asks for a refresh when nothing is cached.
 */
package com.oplus.nearx.cloudconfig.file

import com.oplus.log.Logger
import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.api.FileLocator
import com.oplus.nearx.cloudconfig.api.TraceLogger
import com.oplus.nearx.cloudconfig.observable.FileResult
import com.oplus.nearx.cloudconfig.observable.FileSource
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 监听配置文件的变更，提供file的@Locate接口。
 */
class FileService(
    private val cloudconfig: CloudConfigInstance,
    private val logger: Logger
) : FileLocator {

    private val fileCache = ConcurrentHashMap<String, File>()
    private val observableMap = ConcurrentHashMap<String, FileResult<File>>()

    fun registerProvider(provider: TraceLogger<*>) {
        // Emits only when the file differs from the cached one, so the same file reported twice
        // emits once.
        val loggerListener: ((configId: String, cacheFile: File) -> Unit) = { configId, file ->
            // 不存在缓存或者缓存不一样时，才会生效。
            if (fileCache[configId] != file) {
                fileCache[configId] = file
                observableMap.filter { f -> f.key == configId }.forEach { o ->
                    o.value.emit(file)
                }
                log("on File configChanged: $configId -> $file ..")
            }
        }

        // Only these two provider types receive the listener; any other provider is left unwired.
        if (provider is SimpleTraceLogger) {
            provider.setFileListener(loggerListener)
        }
        if (provider is FileConfigProvider) {
            provider.setFileListener(loggerListener)
        }
    }

    override fun locate(configId: String): FileResult<File> {
        // Reuses a stored observable. Otherwise it requests the module instance, then builds one
        // and stores it with putIfAbsent, so concurrent callers all get the first one stored.
        return observableMap[configId] ?: run {
            cloudconfig.getModuleInstance(configId, 2)
            // 创建可观察的实例。并增加缓存
            FileResult.create<File>(object : FileSource<File> {
                override fun subscribe(subscriber: (File) -> Unit) {
                    // 创建时，已经存在File，立即发射事件。
                    getFile(configId)?.let { configFile ->
                        subscriber(configFile)
                    }
                }
            }) {
                // Dispose action: removing the entry lets the next locate build a fresh
                // observable.
                observableMap.remove(configId)
            }.let {
                // 多线程并发时，仅使用首个创建的Observable
                observableMap.putIfAbsent(configId, it) ?: it
            }
        }
    }


    /**
     * When nothing is cached, the refresh is requested but this call still returns the null it
     * read.
     */
    override fun getFile(configId: String): File? {
        var file = fileCache[configId]
        if (file == null) {
            // 文件未缓存，需要重新检测
            cloudconfig.refreshConfig(configId)
            log("config【$configId】 is uncached, check file online .. ")
        }
        return file
    }

    private fun log(o: Any?, tag: String = "FileService") {
        logger.debug(tag, o.toString())
    }

}
