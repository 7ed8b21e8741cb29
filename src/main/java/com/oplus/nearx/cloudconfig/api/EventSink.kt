/*
 * Receives an event with context, app id, package and string map.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context

interface EventSink {
    fun onEvent(context: Context, appId: String, packageName: String, error: MutableMap<String, String>)
}
