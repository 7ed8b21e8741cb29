package com.oplus.nearx.cloudconfig.proxy

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.api.CallAdapter
import okio.ByteString.Companion.encodeUtf8

/**
 * One method of a service interface: the config it reads and the adapter to its return type.
 */
class ServiceMethod<H>(
    private val cloudConfig: CloudConfigInstance,
    private val configId: String,
    private val configType: Int,
    private val callAdapter: CallAdapter<*, *>,
    private val methodName: String
) {
    @Suppress("UNCHECKED_CAST")
    fun invoke(args: Array<Any>?): H {
        // Creating the provider first gives the config its type.
        cloudConfig.getModuleInstance(configId, configType)
        return callAdapter.adapt(configId, methodName.encodeUtf8(), args ?: emptyArray()) as H
    }
}
