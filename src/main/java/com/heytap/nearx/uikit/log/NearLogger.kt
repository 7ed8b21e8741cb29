/*
 * Thin wrapper over Android's Log; logError also logs the throwable's stack trace.
 */
package com.heytap.nearx.uikit.log

import android.util.Log

object NearLogger {

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }
}
