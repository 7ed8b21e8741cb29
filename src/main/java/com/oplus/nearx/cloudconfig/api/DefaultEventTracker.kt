/*
 * Implements EventTracker by dropping every tracked event; the constructor takes a context and a
 * logger.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context
import com.oplus.log.Logger

class DefaultEventTracker(context: Context, private val logger: Logger) : EventTracker {

    override fun track(
        context: Context,
        appId: Int,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        // The default tracker does not report events.
    }

}
