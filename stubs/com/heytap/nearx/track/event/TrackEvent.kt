// Stand-in for the track SDK's event builder.
package com.heytap.nearx.track.event

import com.heytap.nearx.track.TrackContext

class TrackEvent(val category: String, val eventId: String) {
    val properties = LinkedHashMap<String, String?>()

    fun add(key: String, value: String?): TrackEvent = apply { properties[key] = value }

    fun commit(context: TrackContext) {
        context.committed.add(this)
    }
}
