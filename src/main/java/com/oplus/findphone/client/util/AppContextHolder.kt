/*
 * Keeps one Context in a process-wide object; each init call replaces the stored value.
 */
package com.oplus.findphone.client.util

import android.content.Context

object AppContextHolder {

    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context
    }
}
