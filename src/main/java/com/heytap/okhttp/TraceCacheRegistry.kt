/*
 * Hands out one Tracer per non-blank product id, caching each through a weak reference in a lazily
 * created concurrent map.
 */
package com.heytap.okhttp

import com.heytap.common.HttpLogger
import com.heytap.okhttp.trace.Tracer
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object TraceCacheRegistry {

    private val cache by lazy { ConcurrentHashMap<String, WeakReference<Tracer>>() }

    fun getOrCreate(productId: String, logger: HttpLogger): Tracer {
        return when {
            productId.isBlank() -> throw IllegalArgumentException("productId can not be blank!")
            else -> {
                // An entry whose tracer has been collected yields null here, so a new tracer
                // replaces it.
                cache[productId]?.get()?.also {
                    return it
                }

                val newTracer = Tracer(logger)
                cache[productId] = WeakReference(newTracer)
                newTracer
            }
        }
    }
}
