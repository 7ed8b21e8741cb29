/*
 * Defines adapters that turn a header, a byte path and an argument array into a return value, and
 * factories that pick an adapter from a type, annotations and instance.
 */
package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import okio.ByteString
import java.io.IOException
import java.lang.reflect.Type

interface CallAdapter<ResultT : Any, out ReturnT> {

    @Throws(IOException::class)
    fun adapt(header: String, path: ByteString, inMessage: Array<Any>): ReturnT

    abstract class Factory {

        abstract fun get(
            type: Type,
            annotations: Array<Annotation>,
            instance: CloudConfigInstance
        ): CallAdapter<*, *>

    }
}
