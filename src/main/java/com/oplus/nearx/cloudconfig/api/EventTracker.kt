/*
 * Records an event by app id, category, event id and attributes.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context

interface EventTracker {

    fun track(context: Context, appId: Int, categoryId: String, eventId:String,map: Map<String, String>)

}
