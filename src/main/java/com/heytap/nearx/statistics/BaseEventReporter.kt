/*
 * Sends a custom event with the given id and map to NearMeStatistics, logs on success, and returns
 * whether the statistics library was available.
 */
package com.heytap.nearx.statistics

import android.content.Context
import com.heytap.common.HttpLogger
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.BaseEvent
import com.heytap.statistics.event.CustomEvent

internal object BaseEventReporter {

    fun reportBaseEvent(context: Context, logger: HttpLogger, map: Map<String, String?>, eventId: String)
        : Boolean {
        return try {
            NearMeStatistics.onBaseEvent(
                context, appId,
                CustomEvent("10000", eventId, map) as BaseEvent)
            logger.d("Statistics-Helper", "统计数据已通过1.0上报")
            true
        } catch (e: Exception) {
            // Any Exception still returns true; false comes only from a NoClassDefFoundError
            // caught in the Throwable branch.
            true
        } catch (e: Throwable) {
            // 只有缺少统计库时才返回false
            e !is NoClassDefFoundError
        }
    }
}
