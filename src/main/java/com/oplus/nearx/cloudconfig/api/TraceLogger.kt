/*
 * Defines loggers that record trace data for a package and return queried configs as a list of T.
 * A companion factory picks the implementation from a ConfigTrace's trace type.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context
import com.oplus.nearx.cloudconfig.file.ContextTraceLogger
import com.oplus.nearx.cloudconfig.file.FileConfigProvider
import com.oplus.nearx.cloudconfig.file.SimpleTraceLogger
import com.oplus.nearx.cloudconfig.message.ConfigTrace
import com.oplus.nearx.cloudconfig.message.QueryParams

interface TraceLogger<out T : Any> {

    fun log(packageName: String, traceTime: Int, data: String)

    /** The config's content as this provider reads it. */
    fun queryConfigs(queryParams: QueryParams): List<T>

    companion object {

        val factory = object : TraceLoggerFactory<Any> {
            override fun create(context: Context, configTrace: ConfigTrace): TraceLogger<Any> {
                // Type 1 and any unmatched type both give ContextTraceLogger; type 2 gives
                // SimpleTraceLogger and type 3 gives FileConfigProvider.
                return  when(configTrace.traceType()){
                    1 -> ContextTraceLogger(context,configTrace)
                    2 -> SimpleTraceLogger(configTrace)
                    3 -> FileConfigProvider(configTrace)
                    else -> ContextTraceLogger(context, configTrace)
                }
            }

        }

    }

    interface TraceLoggerFactory<out T : Any> {
        fun create(context: Context, configTrace: ConfigTrace): TraceLogger<T>
    }

}
