// Stand-in for the track SDK's entry points (plain: events are kept in memory, never uploaded).
package com.heytap.nearx.track

import com.heytap.nearx.track.event.TrackEvent
import java.util.concurrent.CopyOnWriteArrayList

object NearxTrackHelper {
    @JvmStatic
    @Volatile
    var hasInit = false
}

class TrackContext private constructor(val appId: Long) {
    val committed = CopyOnWriteArrayList<TrackEvent>()

    companion object {
        private val contexts = HashMap<Long, TrackContext>()

        @JvmStatic
        @Synchronized
        fun get(appId: Long): TrackContext = contexts.getOrPut(appId) { TrackContext(appId) }
    }
}
