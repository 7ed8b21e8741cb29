package com.oplus.nearx.cloudconfig.file

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.message.QueryParams

/**
 * An observer of one config: queries its provider and reports what it finds.
 */
internal abstract class BaseObserver<T>(
    private val cloudConfig: CloudConfigInstance,
    private val configCode: String
) {
    /** What the observer emits: the config's code. */
    protected val value: String
        get() = configCode

    fun getTag() = "Observable[$configCode]"

    abstract fun <R> query(queryParams: QueryParams, adapter: ResultAdapter): R

    abstract fun onError(e: Throwable)

    /** The provider's results through the adapter, or null when the config has no provider. */
    protected fun <R> buildResult(queryParams: QueryParams, adapter: ResultAdapter): R? {
        val provider = cloudConfig.getModuleInstance(configCode, 0) ?: return null
        return adapter.adapt<Any, R>(queryParams, provider.queryConfigs(queryParams))
    }
}
