// Stand-in for the cloud-config SDK's callbacks.
package com.heytap.nearx.cloudconfig.api

import android.content.Context

interface CloudErrorListener {
    fun logError(msg: String, throwable: Throwable)
}

interface CloudEventReporter {
    fun report(context: Context, eventType: Int, categoryId: String, eventId: String, map: MutableMap<String, String>)
}

interface UrlResolver {
    fun resolve(service: Class<*>): Pair<String, Int>
}
