/*
 * Commits the map as a track event on the TrackContext for appId when NearxTrackHelper is
 * initialised, and returns false only when the track library's classes are missing.
 */
package com.heytap.nearx.statistics

import com.heytap.common.HttpLogger
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent

internal object TrackEventReporter {

    fun reportTrackEvent(logger: HttpLogger, map: Map<String, String?>, eventId: String): Boolean {
        return try {
            // If the helper is not initialised, nothing is sent, yet true is still returned.
            if (NearxTrackHelper.hasInit) {
                val event = TrackEvent("", eventId)
                map.forEach { (key, v) ->
                    event.add(key, v)
                }
                event.commit(TrackContext.get(appId))
                logger.d("Statistics-Helper", "统计数据已通过2.0上报")
            }
            true
        } catch (e: Exception) {
            true
        } catch (e: Throwable) {
            // 只有缺少track库时才返回false
            e !is NoClassDefFoundError
        }
    }
}
