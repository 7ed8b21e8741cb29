// Stand-in for the trace SDK: trace settings and an in-memory trace cache.
package com.heytap.trace

import com.heytap.event.EventReporter
import java.util.concurrent.CopyOnWriteArrayList

data class TraceConfig @JvmOverloads constructor(val enabled: Boolean = false, val url: String = "")

interface TraceSource {
    fun sampleRatio(): Int
}

/** Keeps the traces of sampled calls. */
class TraceCacheBase(val source: TraceSource) : EventReporter {
    val traces = CopyOnWriteArrayList<Map<String, String>>()

    override fun report(eventId: String, values: Map<String, String>) {
        if (source.sampleRatio() > 0) traces.add(values + ("event" to eventId))
    }
}
